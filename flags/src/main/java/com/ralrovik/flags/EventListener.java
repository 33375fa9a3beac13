/*
 * Bukkit listener that applies the custom region flags to players. Region checks go through
 * Utils.getRegionIn, which yields at most one region for the player's position, and operators skip
 * the build and warp-back checks. Where cd-build is ALLOW, block placing and breaking of hanging
 * entities are cancelled, and block breaking passes only for a configured tool and block pair. On
 * region entry and on every move, updateRegionFlags resets the per-player settings held by the
 * external API to permissive values and then applies the region's DENY or ALLOW values. World
 * saves trigger a save of all flag data.
 */
package com.ralrovik.flags;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag.State;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.ItemStack;

public class EventListener implements Listener {

	private CDWorldGuardFlags plugin;

	public EventListener(CDWorldGuardFlags plugin) {
		this.plugin = plugin;
	}

	/**
	 * Bukkit fires this once per saved world, so with several worlds the whole save runs once for
	 * each.
	 */
	@EventHandler
	public void onSaveCalled(WorldSaveEvent event) {
		plugin.dataHandler.saveFlagsToAllWorlds();
	}

	@EventHandler
	public void onCreativeInventory(InventoryCreativeEvent e) {
		// Players with this permission have creative inventory actions cancelled unless they are
		// operators.
		if (e.getWhoClicked().hasPermission("craftingdead.restrict.gm")) {
			if (!e.getWhoClicked().isOp()) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onItemRightClicked(PlayerInteractEvent e) {
		Player player = e.getPlayer();
		ProtectedRegion region = Utils.getRegionIn(player.getLocation()); // player events region
		if (player.isOp()) { // ign op
			return;
		}
		if (e.getAction() != Action.RIGHT_CLICK_BLOCK) { // NOT RIGHT CLICK (FILTER)
			return;
		}
		if (region != null) {
			if (region.getFlag(CDWorldGuardFlags.CD_BUILD) != null) {
				if (region.getFlag(CDWorldGuardFlags.CD_BUILD) == State.ALLOW) {
					if (player.getItemInHand() != null) {
						// no action is taken here yet
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onHangingBlockBorken(HangingBreakByEntityEvent e) {
		// Only removal by a player is checked; removal by other entities or causes goes through.
		if (e.getRemover() instanceof Player) {
			Player player = (Player)e.getRemover();
			// The region is looked up at the player's position, not at the hanging entity's.
			ProtectedRegion region = Utils.getRegionIn(player.getLocation()); // player events region
			if (player.isOp()) { // ign op
				return;
			}
			if (region != null) {
				if (region.getFlag(CDWorldGuardFlags.CD_BUILD) != null) {
					if (region.getFlag(CDWorldGuardFlags.CD_BUILD) == State.ALLOW) {
						// hanging entities cannot be broken in build regions
						e.setCancelled(true);
					}
				}
			}			
		}
	}
	
	@EventHandler
	public void onBlockBreak(BlockBreakEvent e) {
		Player player = e.getPlayer();
		// As in the other handlers, the region comes from where the player stands rather than from
		// the broken block's position.
		ProtectedRegion region = Utils.getRegionIn(player.getLocation()); // player events region
		if (player.isOp()) { // ign op
			return;
		}
		if (region != null) {
			if (region.getFlag(CDWorldGuardFlags.CD_BUILD) != null) {
				if (region.getFlag(CDWorldGuardFlags.CD_BUILD) == State.ALLOW) {
					// Breaking passes only when the held item's id is in a tool list and the
					// block's id is in the matching block list. A wood-tools id on a block from
					// editable-wood-blocks is allowed, but a wood tool on a block listed only
					// under editable-stone-blocks falls through to the cancel below.
					ItemStack stack = player.getItemInHand();
					if (stack != null) {
						if (plugin.toolsWoodMaterials.contains(stack.getTypeId())) {
							if (plugin.destroyableWoodMaterials.contains(e.getBlock().getTypeId())) {
								// setCancelled(false) actively uncancels, overriding a cancel set
								// by any listener that ran earlier.
								e.setCancelled(false);
								return;
							}
						}
						if (plugin.toolsStoneMaterials.contains(stack.getTypeId())) {
							if (plugin.destroyableStoneMaterials.contains(e.getBlock().getTypeId())) {
								e.setCancelled(false);
								return;
							}
						}
					}
					// Reached when no tool and block pair matched.
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onBlockPlaced(BlockPlaceEvent e) {
		Player player = e.getPlayer();
		ProtectedRegion region = Utils.getRegionIn(player.getLocation()); // player events region
		if (player.isOp()) { // ign op
			return;
		}
		// Every block placement by a non-operator inside a cd-build ALLOW region is cancelled.
		if (region != null) {
			if (region.getFlag(CDWorldGuardFlags.CD_BUILD) != null) {
				if (region.getFlag(CDWorldGuardFlags.CD_BUILD) == State.ALLOW) {
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onRegionEnter(RegionEnterEvent e) {
		// Entry events come from the WGRegionEvents library; the same update also runs on every
		// move.
		updateRegionFlags(e.getRegion(), e.getPlayer().getName());
	}
	
	@EventHandler
	public void onPlayerMoved(PlayerMoveEvent e) {
		// Bukkit fires move events for head turns too, so the reset-then-apply and any ALLOW warp
		// commands in updateRegionFlags repeat while the player stays in such a region.
		ProtectedRegion region = Utils.getRegionIn(e.getPlayer().getLocation());
		updateRegionFlags(region, e.getPlayer().getName());
		if (region != null) {
			return; // player is already in a region handled by the above method updateRegionFlags
		}
		if (e.getPlayer().isOp()) {
			return; // player is op so we could be doing editing work, etc
		}
		// CHECK GLOBAL REGION FLAG
		WorldGuardPlugin guard = CDWorldGuardFlags.wgPlugin;
		// Only reached when getRegionIn found no region holding the player.
		RegionManager manager = guard.getRegionManager(e.getPlayer().getLocation().getWorld()); // player's world
		// If the world's __global__ region has cd-warp-back-map set to ALLOW, the server
		// dispatches warp spawn as that player.
		if (manager != null && manager.getRegions().get("__global__") != null) {
			ProtectedRegion reg = manager.getRegions().get("__global__");
			if (reg.getFlag(CDWorldGuardFlags.WARP_BACK_TO_MAP) != null) {
				if (reg.getFlag(CDWorldGuardFlags.WARP_BACK_TO_MAP) == State.ALLOW) {
					Bukkit.getServer().dispatchCommand(e.getPlayer(), "warp spawn"); // WARP TO THE PLAYERS MAPS SPAWN
				}
			}
		}
	}
	
	/**
	 * All five settings are first set to true, so a null region (outside every region) restores
	 * the defaults. For a non-null region, DENY values switch the matching setting off and ALLOW
	 * on a warp flag runs its command as the player. The player is found by name through
	 * Bukkit.getPlayer.
	 */
	public void updateRegionFlags(ProtectedRegion region, String username) {
		// RESET DEFAULT FLAGS BEFORE APPLYING THE REGION'S FLAGS
		Utils.setPlayersUsernameViewable(username, true);
		Utils.setPlayerCanTakeBulletDamage(username, true);
		Utils.setPlayerCanTakeBloodDamage(username, true);
		Utils.setPlayerCanTakeInfectionDamage(username, true);
		Utils.setPlayerCanThrowGrenades(username, true);
		if (region != null) {
			/* === WARP FLAGS === */
			if (region.getFlag(CDWorldGuardFlags.WARP_SPAWN) != null) {
				if (region.getFlag(CDWorldGuardFlags.WARP_SPAWN) == State.ALLOW) {
					Bukkit.getPlayer(username).performCommand("warp spawn"); // WARP TO THE LOCATION - SPAWN IN THIS CASE
				}
			}
			if (region.getFlag(CDWorldGuardFlags.WARP_RSPAWN) != null) {
				if (region.getFlag(CDWorldGuardFlags.WARP_RSPAWN) == State.ALLOW) {
					Bukkit.getPlayer(username).performCommand("rspawn"); // WARP TO THE LOCATION - RSPAWN IN THIS CASE
				}
			}
			/* DEFAULT FLAGS */
			// WATER LEVELS - HUNGER
			if (region.getFlag(CDWorldGuardFlags.CAN_WATERLEVELS_UPDATE) != null) {
				// DENY adds 20 water levels through the external API each time this runs, so each
				// move inside such a region adds again.
				if (region.getFlag(CDWorldGuardFlags.CAN_WATERLEVELS_UPDATE) == State.DENY) {
					//Add water levels to player when entering region...
					Utils.increaseWaterLevels(username, 20);
				}
			}
			/* === TAG FLAGS === */
			// TAGS
			if (region.getFlag(CDWorldGuardFlags.CAN_USER_VIEW_TAGS) != null) {
				if (region.getFlag(CDWorldGuardFlags.CAN_USER_VIEW_TAGS) == State.DENY) {
					Utils.setPlayersUsernameViewable(username, false);
				}
			}
			/* === DAMAGE AND GRENADE FLAGS === */
			// BULLET DAMAGE
			if (region.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_BULLET_DAMAGE) != null) {
				if (region.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_BULLET_DAMAGE) == State.DENY) {
					Utils.setPlayerCanTakeBulletDamage(username, false);
				}
			}
			// BLOOD DAMAGE
			if (region.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_BLOOD_DAMAGE) != null) {
				if (region.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_BLOOD_DAMAGE) == State.DENY) {
					Utils.setPlayerCanTakeBloodDamage(username, false);
				}
			}
			// INFECTION DAMAGE
			if (region.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_INFECTION_DAMAGE) != null) {
				if (region.getFlag(CDWorldGuardFlags.CAN_USER_TAKE_INFECTION_DAMAGE) == State.DENY) {
					Utils.setPlayerCanTakeInfectionDamage(username, false);
				}
			}
			// GRENADES
			if (region.getFlag(CDWorldGuardFlags.CAN_USER_THROW_GRENADE) != null) {
				if (region.getFlag(CDWorldGuardFlags.CAN_USER_THROW_GRENADE) == State.DENY) {
					Utils.setPlayerCanThrowGrenades(username, false);
				}
			}
			/* === POTION EFFECT FLAGS === */
			if (region.getFlag(CDWorldGuardFlags.CAN_BREAK_LEGS) != null) {
				// DENY passes the two ids to Utils.removePotion, which already swallows its own
				// failures.
				if (region.getFlag(CDWorldGuardFlags.CAN_BREAK_LEGS) == State.DENY) {
					try {
						Utils.removePotion(username, 29);
						Utils.removePotion(username, 15);
					} catch(Exception ex) {
					}
				}
			}
			
		}
	}
}
