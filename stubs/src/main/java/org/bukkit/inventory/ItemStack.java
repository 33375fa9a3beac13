// Stand-in for a stack of items; its meta is handed out and taken in as copies, as the server does.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

	private final int typeId;
	private int amount;
	private final short durability;
	private ItemMeta meta;

	public ItemStack(int typeId) {
		this(typeId, 1);
	}

	public ItemStack(int typeId, int amount) {
		this(typeId, amount, (short) 0);
	}

	public ItemStack(int typeId, int amount, short durability) {
		this.typeId = typeId;
		this.amount = amount;
		this.durability = durability;
	}

	public int getTypeId() {
		return typeId;
	}

	public Material getType() {
		return Material.getMaterial(typeId);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public short getDurability() {
		return durability;
	}

	public boolean hasItemMeta() {
		return meta != null;
	}

	public ItemMeta getItemMeta() {
		return meta == null ? new ItemMeta() : meta.clone();
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta.clone();
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(typeId, amount, durability);
		copy.meta = meta;
		return copy;
	}

	/** Same type, data, name and lore; the amount is not compared. */
	public boolean isSimilar(ItemStack other) {
		return other != null && other.typeId == typeId && other.durability == durability
				&& Objects.equals(other.getItemMeta().getDisplayName(), getItemMeta().getDisplayName())
				&& Objects.equals(other.getItemMeta().getLore(), getItemMeta().getLore());
	}
}
