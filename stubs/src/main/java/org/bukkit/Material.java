// Stand-in for the item and block types: those of the shop's config.yml.
package org.bukkit;

public enum Material {
	STONE(1), DIAMOND(264), BREAD(297), PAPER(339), GOLD_NUGGET(371), EMERALD(388);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
