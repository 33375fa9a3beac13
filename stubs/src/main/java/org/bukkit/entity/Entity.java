// Stand-in for an entity of a world.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {

	private Location location;

	public Location getLocation() {
		return location;
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}
}
