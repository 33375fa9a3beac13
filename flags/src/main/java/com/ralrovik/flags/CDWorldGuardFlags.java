/*
 * Bukkit plugin entry point that defines the custom WorldGuard state flags, registers them and
 * loads and saves their per-world values. On enable it first looks up WorldGuard and disables
 * itself if it is absent. It then reads the tool and block id lists from config, creates the YAML
 * data handler, registers the event listener, injects every flag through FlagManager and finally
 * loads flag values into all worlds. The flag constants and the static wgPlugin are read directly
 * by EventListener and Utils. On disable, flag values are saved back if the data handler was
 * created.
 */
package com.ralrovik.flags;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.StateFlag;

import java.util.ArrayList;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CDWorldGuardFlags extends JavaPlugin {

	/* === FLAGS === */
	/* Default Flags */
	public static final StateFlag CAN_BREAK_LEGS = new StateFlag("can-break-legs", true);
	public static final StateFlag CAN_WATERLEVELS_UPDATE = new StateFlag("can-waterlevels-update", true);
	/* === TAG FLAGS === */
	public static final StateFlag CAN_USER_VIEW_TAGS = new StateFlag("can-view-tags", true);
	/* === DAMAGE AND GRENADE FLAGS === */
	public static final StateFlag CAN_USER_TAKE_BULLET_DAMAGE = new StateFlag("can-take-bullet-damage", true); // BULLET
	public static final StateFlag CAN_USER_TAKE_BLOOD_DAMAGE = new StateFlag("can-take-blood-damage", true); // BLOOD
	public static final StateFlag CAN_USER_TAKE_INFECTION_DAMAGE = new StateFlag("can-take-infection-damage", true); // INFECTION
	public static final StateFlag CAN_USER_THROW_GRENADE = new StateFlag("can-throw-grenade", true); // GRENADE
	/* === ANTI GRIEF FLAGS === */
	public static final StateFlag CD_BUILD = new StateFlag("cd-build", false);
	/* === WARP FLAGS === */
	public static final StateFlag WARP_SPAWN = new StateFlag("cd-warp-spawn", false); // RUNS /warp spawn WHEN ENTER REGION
	public static final StateFlag WARP_RSPAWN = new StateFlag("cd-warp-rspawn", false); // RUNS /rspawn WHEN ENTER REGION
	public static final StateFlag WARP_BACK_TO_MAP = new StateFlag("cd-warp-back-map", false); // WARPS PLAYER TO MAP SPAWN IF THEY LEAVE GLOBAL REGION
	/* === DATA === */
	public static WorldGuardPlugin wgPlugin;
	public YAMLDataHandler dataHandler;
	/**
	 * These four lists hold numeric type ids from config; onBlockBreak compares them with
	 * getTypeId() of the held item and of the broken block.
	 */
	public ArrayList<Integer> toolsWoodMaterials = new ArrayList<>();
	public ArrayList<Integer> destroyableWoodMaterials = new ArrayList<>();
	public ArrayList<Integer> toolsStoneMaterials = new ArrayList<>();
	public ArrayList<Integer> destroyableStoneMaterials = new ArrayList<>();

	@Override
	public void onEnable() {
		wgPlugin = getWorldGuard();
		// Returning here leaves dataHandler null, which is why onDisable checks it before saving.
		if (wgPlugin == null) {
			getLogger().warning("This plugin requires WorldGuard, disabling.");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}

		// LOAD CONFIG
		loadConfig();
		/* SETUP DATA HANDLER */
		dataHandler = new YAMLDataHandler(this, wgPlugin);

		/* REGISTER LISTENERS */
		getServer().getPluginManager().registerEvents(new EventListener(this), this);

		/* ADD CUSTOM FLAGS */
		try {
			// injectFlag and injectFlags catch and print their own exceptions, so one failed
			// injection does not stop the following ones.
			FlagManager.injectFlag(CAN_BREAK_LEGS);
			FlagManager.injectFlag(CAN_WATERLEVELS_UPDATE);
			/* === TAG FLAGS === */
			FlagManager.injectFlag(CAN_USER_VIEW_TAGS);
			/* === DAMAGE AND GRENADE FLAGS === */
			FlagManager.injectFlag(CAN_USER_TAKE_BULLET_DAMAGE);
			FlagManager.injectFlag(CAN_USER_TAKE_BLOOD_DAMAGE);
			FlagManager.injectFlag(CAN_USER_TAKE_INFECTION_DAMAGE);
			FlagManager.injectFlag(CAN_USER_THROW_GRENADE);
			/* === ANTI GRIEF FLAGS === */
			FlagManager.injectFlag(CD_BUILD);
			/* === WARP FLAGS === */
			FlagManager.injectFlag(WARP_SPAWN);
			FlagManager.injectFlag(WARP_RSPAWN);
			FlagManager.injectFlag(WARP_BACK_TO_MAP);
			/* Finish AND Inject */
			FlagManager.injectFlags();
		} catch (Exception ex) {
			getLogger().log(Level.SEVERE, "", ex);
		}

		/* LOAD FLAGS */
		dataHandler.loadFlagsIntoAllWorlds();
	}

	@Override
	public void onDisable() {
		/* SAVE FLAGS */
		if (dataHandler != null) {
			dataHandler.saveFlagsToAllWorlds();
		}
	}

	public void loadConfig() {
		// Writes the bundled config.yml only when none exists yet, so edited values are kept; a
		// missing key gives an empty list, and then no tool and block pair can match.
		saveDefaultConfig();

		toolsWoodMaterials = (ArrayList<Integer>) getConfig().getIntegerList("wood-tools");
		System.out.println("Editeable Wooden Tools: " + toolsWoodMaterials);
		destroyableWoodMaterials = (ArrayList<Integer>) getConfig().getIntegerList("editable-wood-blocks");
		System.out.println("Editeable Wooden Materials: " + destroyableWoodMaterials);

		toolsStoneMaterials = (ArrayList<Integer>) getConfig().getIntegerList("stone-tools");
		System.out.println("Editeable Stone Tools: " + toolsStoneMaterials);
		destroyableStoneMaterials = (ArrayList<Integer>) getConfig().getIntegerList("editable-stone-blocks");
		System.out.println("Editeable Stone Materials: " + destroyableStoneMaterials);
	}

	private WorldGuardPlugin getWorldGuard() {
		// Looked up by name; the instanceof test rejects any plugin under that name that is not a
		// WorldGuardPlugin.
		Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");

		// WorldGuard may not be loaded
		if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
			return null;
		}

		return (WorldGuardPlugin) plugin;
	}
}
