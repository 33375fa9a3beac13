// Stand-in for an inventory: titled slots; added stacks take the first empty slots.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	public ItemStack[] getContents() {
		return items.clone();
	}

	public int firstEmpty() {
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] == null) {
				return slot;
			}
		}
		return -1;
	}

	/** Returns the stacks that found no empty slot, by their index in the arguments. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = firstEmpty();
			if (slot < 0) {
				left.put(i, stacks[i]);
			} else {
				items[slot] = stacks[i];
			}
		}
		return left;
	}

	/** Whether the stacks of this type hold at least amount items. */
	public boolean contains(int typeId, int amount) {
		for (ItemStack item : items) {
			if (item != null && item.getTypeId() == typeId) {
				amount -= item.getAmount();
			}
		}
		return amount <= 0;
	}

	/** Whether the stacks similar to item hold at least amount items. */
	public boolean containsAtLeast(ItemStack item, int amount) {
		for (ItemStack stack : items) {
			amount -= item.isSimilar(stack) ? stack.getAmount() : 0;
		}
		return amount <= 0;
	}
}
