/*
 * Runs the flags plug-in inside an in-process server rooted in a temporary folder, and checks it
 * through dispatched events, region flags, captured log text and the static API.SETTINGS map. Each
 * test calls start, which can register WorldGuard with the two regions, then loads the compiled
 * plug-in from target/classes and enables it. join places players by block coordinate, and
 * cancelled dispatches an event and reports its final state. The flag array and SETTINGS are
 * static, so a test cannot assume it runs in a fresh JVM.
 */
package com.ralrovik.flags;

import static com.ralrovik.flags.CDWorldGuardFlags.*;
import static com.sk89q.worldguard.protection.flags.StateFlag.State.ALLOW;
import static com.sk89q.worldguard.protection.flags.StateFlag.State.DENY;
import static org.junit.Assert.*;

import com.craftingdead.server.API;
import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in as the server loads it from target/classes: a build region at x 0-10, a safe zone at x 20-30. */
public class FlagsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
	private Server server;
	private RegionManager regions;
	private ProtectedRegion build, safe;

	@Before
	public void capture() {
		// Attached for each test and detached in release; log() reads what is published here, such
		// as the "issued server command" lines.
		Logger.getLogger("Minecraft").addHandler(handler);
		// SETTINGS is static, so without this the values written by an earlier test would still be
		// present.
		API.SETTINGS.clear();
	}

	@After
	public void release() {
		// The logger is global, so a handler left attached would keep collecting records from
		// later tests.
		Logger.getLogger("Minecraft").removeHandler(handler);
	}

	/**
	 * With withWorldGuard false, no WorldGuard plug-in exists and regions, build and safe are not
	 * set. Each call builds a new server, so a second call in one test yields fresh region objects
	 * that hold only what the plug-in restores.
	 */
	private CDWorldGuardFlags start(boolean withWorldGuard) throws Exception {
		server = new Server(folder.getRoot(), "world");
		if (withWorldGuard) {
			WorldGuardPlugin worldGuard = new WorldGuardPlugin();
			server.getPluginManager().addPlugin("WorldGuard", worldGuard);
			regions = worldGuard.getRegionManager(server.getWorlds().get(0));
			regions.addRegion(build = new ProtectedRegion("build", 0, 0, 0, 10, 255, 10));
			regions.addRegion(safe = new ProtectedRegion("safe", 20, 0, 20, 30, 255, 30));
		}
		CDWorldGuardFlags plugin = (CDWorldGuardFlags) server.getPluginManager().loadPlugin(new File("target/classes"));
		server.getPluginManager().enablePlugin(plugin);
		return plugin;
	}

	private Player join(String name, int at) {
		// The half offsets put the player in the middle of block (at, at): 5 lands in build, 25 in
		// safe and 50 in neither.
		return server.join(name, new Location(server.getWorlds().get(0), at + 0.5, 64, at + 0.5));
	}

	private boolean cancelled(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	private String log() {
		// StreamHandler buffers its output, so without flush the latest records can be missing
		// from the string.
		handler.flush();
		return log.toString();
	}

	@Test
	public void disablesItselfWithoutWorldGuard() throws Exception {
		assertFalse(start(false).isEnabled());
	}

	@Test
	public void enableAppendsTheFlagsAndReadsTheConfig() throws Exception {
		// The count is read first because an earlier test in the same JVM may already have
		// extended the static array. A length 11 greater means DefaultFlag's array was replaced,
		// and WARP_BACK_TO_MAP, the eleventh flag appended, sits at index before + 10.
		int before = DefaultFlag.getFlags().length;
		CDWorldGuardFlags plugin = start(true);
		assertEquals(before + 11, DefaultFlag.getFlags().length);
		assertSame(WARP_BACK_TO_MAP, DefaultFlag.getFlags()[before + 10]);
		assertTrue(new File(folder.getRoot(), "plugins/CDWorldGuardFlags/config.yml").exists());
		assertTrue(plugin.toolsWoodMaterials.contains(270) && plugin.destroyableStoneMaterials.contains(1));
	}

	@Test
	public void anExistingConfigIsKeptAndAMissingListIsEmpty() throws Exception {
		// The file exists before enabling, so the plug-in must keep it, and a list key that the
		// file lacks reads as an empty list.
		File config = new File(folder.newFolder("plugins", "CDWorldGuardFlags"), "config.yml");
		Files.write(config.toPath(), "wood-tools: [7]\n".getBytes());
		CDWorldGuardFlags plugin = start(true);
		assertEquals(Arrays.asList(7), plugin.toolsWoodMaterials);
		assertTrue(plugin.toolsStoneMaterials.isEmpty());
	}

	@Test
	public void flagsAreSavedAndSetBackAfterARestart() throws Exception {
		start(true);
		build.setFlag(CD_BUILD, ALLOW);
		// A world save writes only the regions that have custom flags; safe has none yet, so it is
		// absent from the file.
		cancelled(new WorldSaveEvent(server.getWorlds().get(0)));
		String saved = new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/WorldGuard/worlds/world/cuztomFlagz.yml").toPath()));
		assertTrue(saved.contains("cd-build: ALLOW"));
		assertFalse("a region without custom flags is left out", saved.contains("safe"));
		// Set after the save, so it can reach the file only if the plug-in also saves when
		// shutdown disables it.
		safe.setFlag(CAN_USER_VIEW_TAGS, DENY);
		server.shutdown();
		// build and safe now refer to new region objects, so these values can only come from the
		// saved file.
		start(true);
		assertEquals(ALLOW, build.getFlag(CD_BUILD));
		assertEquals("saved on disable", DENY, safe.getFlag(CAN_USER_VIEW_TAGS));
	}

	@Test
	public void creativeInventoryIsRefusedToRestrictedNonOps() throws Exception {
		start(true);
		Player player = join("Steve", 50);
		assertFalse(cancelled(new InventoryCreativeEvent(player, player.getInventory(), 0)));
		// At 50 the player is outside both regions; the permission alone makes the event
		// cancelled, and op status lifts that again.
		player.addPermission("craftingdead.restrict.gm");
		assertTrue(cancelled(new InventoryCreativeEvent(player, player.getInventory(), 0)));
		player.setOp(true);
		assertFalse(cancelled(new InventoryCreativeEvent(player, player.getInventory(), 0)));
	}

	/**
	 * cancelledBefore presets the state that an earlier handler might have set, so a false result
	 * after a true preset shows that the plug-in un-cancelled the break.
	 */
	private boolean breakCancelled(Player player, ItemStack tool, int block, boolean cancelledBefore) {
		player.setItemInHand(tool);
		BlockBreakEvent event = new BlockBreakEvent(new Block(block), player);
		event.setCancelled(cancelledBefore);
		return cancelled(event);
	}

	@Test
	public void buildRegionsLetOnlyMatchingToolsBreakBlocks() throws Exception {
		start(true);
		build.setFlag(CD_BUILD, ALLOW);
		Player player = join("Steve", 5);
		// With CD_BUILD ALLOW, tool 270 may break block 17 and tool 274 may break block 1. Swapped
		// pairs and an empty hand are cancelled, ops are not, and in safe the preset false is left
		// alone.
		assertFalse(breakCancelled(player, new ItemStack(270), 17, true));
		assertFalse(breakCancelled(player, new ItemStack(274), 1, true));
		assertTrue(breakCancelled(player, new ItemStack(274), 17, false));
		assertTrue(breakCancelled(player, new ItemStack(270), 1, false));
		assertTrue(breakCancelled(player, null, 17, false));
		player.setOp(true);
		assertFalse(breakCancelled(player, null, 17, false));
		assertFalse("no flag in the safe zone", breakCancelled(join("Alex", 25), null, 17, false));
	}

	@Test
	public void buildRegionsRefusePlacingAndBreakingHangings() throws Exception {
		start(true);
		build.setFlag(CD_BUILD, ALLOW);
		Player player = join("Steve", 5);
		// In the build region, placing a block and a player breaking a hanging are refused. A
		// hanging broken by a non-player entity is allowed, and an op may place.
		assertTrue(cancelled(new BlockPlaceEvent(player)));
		assertTrue(cancelled(new HangingBreakByEntityEvent(player)));
		assertFalse(cancelled(new HangingBreakByEntityEvent(new Entity())));
		player.setOp(true);
		assertFalse(cancelled(new BlockPlaceEvent(player)));
	}

	@Test
	public void enteringARegionAppliesItsFlagsAndLeavingResetsThem() throws Exception {
		start(true);
		for (StateFlag flag : new StateFlag[] {CAN_USER_VIEW_TAGS, CAN_USER_TAKE_BULLET_DAMAGE, CAN_USER_TAKE_BLOOD_DAMAGE,
				CAN_USER_TAKE_INFECTION_DAMAGE, CAN_USER_THROW_GRENADE, CAN_WATERLEVELS_UPDATE, CAN_BREAK_LEGS}) {
			safe.setFlag(flag, DENY);
		}
		safe.setFlag(WARP_SPAWN, ALLOW);
		safe.setFlag(WARP_RSPAWN, ALLOW);
		Player player = join("Steve", 25);
		// Entering safe switches the five boolean settings off and adds 20 to water, which starts
		// at 0 after the clear. It also removes potion effects 29 and 15 and makes the player
		// issue both warp commands.
		cancelled(new RegionEnterEvent(safe, player));
		for (String setting : new String[] {"view-tags", "bullet-damage", "blood-damage", "infection-damage", "grenades"}) {
			assertEquals(setting, false, API.SETTINGS.get("Steve." + setting));
		}
		assertEquals(20, API.SETTINGS.get("Steve.water"));
		assertEquals("removed", API.SETTINGS.get("Steve.potion-29"));
		assertEquals("removed", API.SETTINGS.get("Steve.potion-15"));
		assertTrue(log().contains("Steve issued server command: /warp spawn"));
		assertTrue(log().contains("Steve issued server command: /rspawn"));
		// The player is moved out first, so the move event finds them outside every region and the
		// settings are set back to true.
		player.teleport(new Location(server.getWorlds().get(0), 50, 64, 50));
		cancelled(new PlayerMoveEvent(player));
		assertEquals(true, API.SETTINGS.get("Steve.bullet-damage"));
	}

	@Test
	public void theGlobalRegionWarpsNonOpsOutsideEveryRegionBack() throws Exception {
		start(true);
		// Only a non-op outside every other region is warped back: the player at 50 is warped,
		// while the op at 50 and the player at 5 inside build are not.
		ProtectedRegion global = new ProtectedRegion("__global__");
		global.setFlag(WARP_BACK_TO_MAP, ALLOW);
		regions.addRegion(global);
		Player op = join("Alex", 50);
		op.setOp(true);
		for (Player player : new Player[] {join("Steve", 50), op, join("Notch", 5)}) {
			cancelled(new PlayerMoveEvent(player));
		}
		assertTrue(log().contains("Steve issued server command: /warp spawn"));
		assertFalse(log().contains("Alex issued"));
		assertFalse(log().contains("Notch issued"));
		// With regions off, getRegionManager returns null; the move must not leave a "Could not
		// pass" failure in the log.
		wgPlugin.disableRegions(server.getWorlds().get(0));
		cancelled(new PlayerMoveEvent(server.getPlayer("Steve")));
		assertFalse("regions off", log().contains("Could not pass"));
	}

	@Test
	public void bulletDamageIsOffOnlyInADenyRegion() throws Exception {
		start(true);
		safe.setFlag(CAN_USER_TAKE_BULLET_DAMAGE, DENY);
		join("Steve", 25);
		join("Alex", 5);
		// The lookup is by name: DENY in safe gives false, build without the flag gives true, and
		// so does a name with no joined player.
		assertFalse(Utils.canPlayerTakeBulletDamage("Steve"));
		assertTrue(Utils.canPlayerTakeBulletDamage("Alex"));
		assertTrue(Utils.canPlayerTakeBulletDamage("Herobrine"));
	}
}
