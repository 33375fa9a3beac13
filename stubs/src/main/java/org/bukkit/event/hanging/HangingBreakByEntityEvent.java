// Stand-in for an entity breaking a hanging entity (a painting, an item frame).
package org.bukkit.event.hanging;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class HangingBreakByEntityEvent extends Event implements Cancellable {

	private final Entity remover;

	public HangingBreakByEntityEvent(Entity remover) {
		this.remover = remover;
	}

	public Entity getRemover() {
		return remover;
	}
}
