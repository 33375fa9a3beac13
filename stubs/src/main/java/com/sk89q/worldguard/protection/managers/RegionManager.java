// Stand-in for WorldGuard's regions of one world, by id.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;

public class RegionManager {

	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	public Map<String, ProtectedRegion> getRegions() {
		return regions;
	}

	public ProtectedRegion getRegion(String id) {
		// Ids match exactly here; WorldGuard matches region ids regardless of case.
		return regions.get(id);
	}

	/** The regions that contain the location. */
	public ApplicableRegionSet getApplicableRegions(Location loc) {
		List<ProtectedRegion> found = new ArrayList<>();
		for (ProtectedRegion region : regions.values()) {
			if (region.contains(loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
				found.add(region);
			}
		}
		return new ApplicableRegionSet(found);
	}
}
