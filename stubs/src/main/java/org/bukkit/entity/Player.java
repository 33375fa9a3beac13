// Stand-in for an online player; what the player is told is kept in messages and logged.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender {

	public final List<String> messages = new ArrayList<>();
	private ItemStack itemInHand;
	private Inventory openInventory;
	private int level;

	public Player(String name, Location location) {
		super(name);
		teleport(location);
	}

	public void sendMessage(String message) {
		messages.add(message);
		Bukkit.getLogger().info("[to " + getName() + "] " + message);
	}

	public boolean performCommand(String command) {
		return Bukkit.getServer().dispatchCommand(this, command);
	}

	public ItemStack getItemInHand() {
		return itemInHand;
	}

	public void setItemInHand(ItemStack item) {
		itemInHand = item;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	/**
	 * Null until an inventory is opened; Bukkit returns an InventoryView, never null, showing the
	 * player's own inventory.
	 */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
