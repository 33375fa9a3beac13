/*
 * Static helpers that bridge to a separate server API and to WorldGuard. Each setter builds an
 * instance of com.craftingdead.server.API by reflection, finds a method by name and parameter
 * types, and invokes it with the player's name. The setters return early on a null name and
 * swallow every failure, so when that API is missing the calls do nothing. getRegionIn picks the
 * region whose flags the listener and canPlayerTakeBulletDamage read.
 */
package com.ralrovik.flags;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag.State;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Utils {
	
	public static void removePotion(String username, int id) {
		if (username == null) {
			return;
		}
		try {
			// A null from getCraftingDeadUtil makes obj.getClass() throw, and the catch below
			// absorbs it; the same holds in every setter.
			Object obj = getCraftingDeadUtil();
			// getMethod needs exact parameter types, here the primitive int.class, so a method
			// declared with Integer would not be found.
			Method method = obj.getClass().getMethod("removePotionCustom", new Class[] {String.class, int.class});
			method.invoke(obj, username, id);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	public static void increaseWaterLevels(String username, int value) {
		if (username == null) {
			return;
		}
		try {
			Object obj = getCraftingDeadUtil();
			Method method = obj.getClass().getMethod("increaseWaterLevelsToPlayer", new Class[] {String.class, int.class});
			method.invoke(obj, username, value);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	public static void setPlayersUsernameViewable(String username, boolean flag) {
		if (username == null) {
			return;
		}
		try {
			Object obj = getCraftingDeadUtil();
			Method method = obj.getClass().getMethod("setCanViewPlayerTag", new Class[] {String.class, boolean.class});
			method.invoke(obj, username, flag);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	public static void setPlayerCanTakeBulletDamage(String username, boolean flag) {
		if (username == null) {
			return;
		}
		try {
			Object obj = getCraftingDeadUtil();
			Method method = obj.getClass().getMethod("setCanTakeBulletDamage", new Class[] {String.class, boolean.class});
			method.invoke(obj, username, flag);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	public static void setPlayerCanThrowGrenades(String username, boolean flag) {
		if (username == null) {
			return;
		}
		try {
			Object obj = getCraftingDeadUtil();
			Method method = obj.getClass().getMethod("setCanThrowGrenades", new Class[] {String.class, boolean.class});
			method.invoke(obj, username, flag);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	public static void setPlayerCanTakeBloodDamage(String username, boolean flag) {
		if (username == null) {
			return;
		}
		try {
			Object obj = getCraftingDeadUtil();
			Method method = obj.getClass().getMethod("setCanTakeBloodDamage", new Class[] {String.class, boolean.class});
			method.invoke(obj, username, flag);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	public static void setPlayerCanTakeInfectionDamage(String username, boolean flag) {
		if (username == null) {
			return;
		}
		try {
			Object obj = getCraftingDeadUtil();
			Method method = obj.getClass().getMethod("setCanTakeInfectionDamage", new Class[] {String.class, boolean.class});
			method.invoke(obj, username, flag);
		} catch(Exception ex) {
			// errors are ignored
		}
	}
	
	/**
	 * Reads the flag from the region instead of the state set through the API. An offline name or
	 * a position in no region yields true; only an explicit DENY yields false.
	 */
	public static boolean canPlayerTakeBulletDamage(String player) {
		Player targetEntity = Bukkit.getPlayer(player);
		if (targetEntity != null) {
			ProtectedRegion reg = getRegionIn(targetEntity.getLocation());
			Bukkit.getLogger().warning("DEBUG FOR BULLET DAMAGE");
			if (reg != null) {
				Bukkit.getLogger().warning("DEBUG FOR BULLET DAMAGE 1 ");
				if (reg.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_BULLET_DAMAGE) != null) {
					if (reg.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_BULLET_DAMAGE) == State.DENY) {
						Bukkit.getLogger().warning("DEBUG FOR BULLET DAMAGE 2");
						return false; // cannot take damage from a bullet set to false
					}
				}
			}
		}
		return true; // default - they can take bullet damage
	}

	@SuppressWarnings("unchecked")
	private static Object getCraftingDeadUtil() {
		try {
			// A new instance is made on every call through the no-argument constructor; any
			// failure, including a missing class, gives null.
			return Class.forName("com.craftingdead.server.API").newInstance();
		} catch (Exception e) {
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static ProtectedRegion getRegionIn(Location loc) {
		WorldGuardPlugin guard = CDWorldGuardFlags.wgPlugin;
		// Requires wgPlugin to be set, which onEnable does before the listener is registered.
		RegionManager manager = guard.getRegionManager(loc.getWorld());
		if (manager == null) {
			return null;
		}
		ApplicableRegionSet set = manager.getApplicableRegions(loc);
		// Returns the first region the set yields whose area holds the location's block
		// coordinates; with overlapping regions the others are ignored.
		for (ProtectedRegion each : set) {
			if (each.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
				return each;	
			}
		}
		return null;
	}
}
