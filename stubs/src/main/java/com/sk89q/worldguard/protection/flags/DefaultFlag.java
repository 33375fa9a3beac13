// Stand-in for WorldGuard's list of the flags it knows, a few built-in ones.
package com.sk89q.worldguard.protection.flags;

public final class DefaultFlag {

	public static final StateFlag BUILD = new StateFlag("build", true);
	public static final StateFlag PVP = new StateFlag("pvp", true);
	public static final StateFlag MOB_SPAWNING = new StateFlag("mob-spawning", true);

	public static final Flag<?>[] flagsList = {BUILD, PVP, MOB_SPAWNING};

	public static Flag<?>[] getFlags() {
		return flagsList;
	}
}
