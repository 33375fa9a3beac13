// Stand-in for a WorldGuard region: a box of blocks with flag values.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

public class ProtectedRegion {

	private final String id;
	private final int minX, minY, minZ, maxX, maxY, maxZ;
	private final Map<Flag<?>, Object> flags = new HashMap<>();

	public ProtectedRegion(String id, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.id = id;
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	/** A region without bounds, such as the global region __global__: it contains no location. */
	public ProtectedRegion(String id) {
		this(id, 0, 0, 0, -1, -1, -1);
	}

	public String getId() {
		return id;
	}

	public boolean contains(int x, int y, int z) {
		return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
	}

	@SuppressWarnings("unchecked")
	public <V> V getFlag(Flag<V> flag) {
		return (V) flags.get(flag);
	}

	/** Sets the flag's value; null unsets it. */
	public <V> void setFlag(Flag<V> flag, V value) {
		if (value == null) {
			flags.remove(flag);
		} else {
			flags.put(flag, value);
		}
	}

	public Map<Flag<?>, Object> getFlags() {
		return flags;
	}
}
