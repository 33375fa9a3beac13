// Stand-in for the game server's API that the flags plug-in reaches by reflection: each player's
// settings, kept in SETTINGS under "<player>.<setting>", and each call logged.
package com.craftingdead.server;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;

public class API {

	public static final Map<String, Object> SETTINGS = new HashMap<>();

	private static void set(String player, String setting, Object value) {
		SETTINGS.put(player + "." + setting, value);
		Bukkit.getLogger().info("API: " + player + " " + setting + " = " + value);
	}

	public void setCanViewPlayerTag(String player, boolean value) {
		set(player, "view-tags", value);
	}

	public void setCanTakeBulletDamage(String player, boolean value) {
		set(player, "bullet-damage", value);
	}

	public void setCanTakeBloodDamage(String player, boolean value) {
		set(player, "blood-damage", value);
	}

	public void setCanTakeInfectionDamage(String player, boolean value) {
		set(player, "infection-damage", value);
	}

	public void setCanThrowGrenades(String player, boolean value) {
		set(player, "grenades", value);
	}

	public void increaseWaterLevelsToPlayer(String player, int amount) {
		set(player, "water", (Integer) SETTINGS.getOrDefault(player + ".water", 0) + amount);
	}

	public void removePotionCustom(String player, int id) {
		set(player, "potion-" + id, "removed");
	}
}
