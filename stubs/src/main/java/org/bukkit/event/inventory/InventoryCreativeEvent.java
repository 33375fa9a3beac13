// Stand-in for a click in the creative inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;

public class InventoryCreativeEvent extends InventoryClickEvent {

	public InventoryCreativeEvent(HumanEntity who, Inventory inventory, int slot) {
		super(who, inventory, slot, false);
	}
}
