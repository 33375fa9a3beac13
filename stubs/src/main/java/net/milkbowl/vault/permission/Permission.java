// Stand-in for Vault's permission service: it grants nodes to online players.
package net.milkbowl.vault.permission;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Permission {

	/** Grants the node to the online player; false when the player is not online. */
	public boolean playerAdd(String world, String player, String permission) {
		Player online = Bukkit.getPlayer(player);
		if (online == null) {
			return false;
		}
		online.addPermission(permission);
		return true;
	}
}
