// Stand-in for a click on a slot of an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

	private final HumanEntity who;
	private final Inventory inventory;
	private final int slot;
	private final boolean rightClick;

	public InventoryClickEvent(HumanEntity who, Inventory inventory, int slot, boolean rightClick) {
		this.who = who;
		this.inventory = inventory;
		this.slot = slot;
		this.rightClick = rightClick;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getCurrentItem() {
		return inventory.getItem(slot);
	}

	/**
	 * Every non-right click is left here; Bukkit's middle click is neither.
	 */
	public boolean isLeftClick() {
		return !rightClick;
	}

	public boolean isRightClick() {
		return rightClick;
	}
}
