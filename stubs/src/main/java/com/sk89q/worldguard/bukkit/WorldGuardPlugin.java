// Stand-in for the WorldGuard plug-in: a region manager for each world.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.managers.RegionManager;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldGuardPlugin extends JavaPlugin {

	private final Map<World, RegionManager> managers = new HashMap<>();

	/** Null for a world whose region support is off. */
	public RegionManager getRegionManager(World world) {
		return managers.containsKey(world) ? managers.get(world) : managers.computeIfAbsent(world, w -> new RegionManager());
	}

	public void disableRegions(World world) {
		managers.put(world, null);
	}
}
