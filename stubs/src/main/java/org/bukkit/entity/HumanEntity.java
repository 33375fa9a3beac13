// Stand-in for a human entity: its name, inventory, op status and permissions.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.inventory.Inventory;

public class HumanEntity extends Entity {

	private final String name;
	private final Inventory inventory = new Inventory(36, "container.inventory");
	private final Set<String> permissions = new HashSet<>();
	private boolean op;

	public HumanEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	/** Grants a permission node, as a permissions plug-in does. */
	public void addPermission(String node) {
		permissions.add(node);
	}
}
