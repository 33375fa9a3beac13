// The example host: it starts the stand-in server with a world, WorldGuard's regions and Vault's
// services, loads the plug-in jars named on the command line through their plugin.yml, lets a
// player use them, and restarts the server once to show that region flags outlive it.
package example;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.StateFlag.State;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Example {

	private static final Economy economy = new Economy();
	private static Server server;
	private static WorldGuardPlugin worldGuard;

	public static void main(String[] args) throws Exception {
		System.setErr(System.out);
		File folder = new File(args[0]);
		if (folder.exists()) {
			try (Stream<Path> files = Files.walk(folder.toPath())) {
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		start(args);
		World world = server.getWorlds().get(0);
		RegionManager regions = worldGuard.getRegionManager(world);
		regions.getRegion("build").setFlag(flag("cd-build"), State.ALLOW);
		ProtectedRegion safezone = regions.getRegion("safezone");
		safezone.setFlag(flag("can-take-bullet-damage"), State.DENY);
		safezone.setFlag(flag("can-view-tags"), State.DENY);
		safezone.setFlag(flag("cd-warp-spawn"), State.ALLOW);

		Player steve = server.join("Steve", new Location(world, 5, 64, 5));
		say("Steve, in the build region (cd-build ALLOW), breaks a log with a wooden axe:");
		steve.setItemInHand(new ItemStack(271));
		say("  cancelled: " + call(new BlockBreakEvent(new Block(17), steve)));
		say("... and with a stone pickaxe:");
		steve.setItemInHand(new ItemStack(274));
		say("  cancelled: " + call(new BlockBreakEvent(new Block(17), steve)));
		say("... and places a block:");
		say("  cancelled: " + call(new BlockPlaceEvent(steve)));

		say("Steve walks into the safe zone (bullet damage and tags DENY, cd-warp-spawn ALLOW):");
		steve.teleport(new Location(world, 110, 64, 110));
		call(new RegionEnterEvent(safezone, steve));

		say("The world is saved; WorldGuard's worlds/world/cuztomFlagz.yml now reads:");
		call(new WorldSaveEvent(world));
		for (String line : Files.readAllLines(new File(worldGuard.getDataFolder(), "worlds/world/cuztomFlagz.yml").toPath())) {
			say("  " + line);
		}

		economy.depositPlayer("Steve", 20);
		say("Steve has 20 money and opens the market:");
		steve.performCommand("shop Market");
		say("Steve buys bread (left click), then sells it back (right click):");
		call(new InventoryClickEvent(steve, steve.getOpenInventory(), 0, false));
		say("  in hand: " + steve.getInventory().getItem(0).getType() + " with lore " + steve.getInventory().getItem(0).getItemMeta().getLore());
		call(new InventoryClickEvent(steve, steve.getOpenInventory(), 0, true));
		say("  balance: " + economy.getBalance("Steve"));
		say("Steve buys a kit in the services shop, and tries again:");
		steve.performCommand("shop Services");
		call(new InventoryClickEvent(steve, steve.getOpenInventory(), 2, false));
		call(new InventoryClickEvent(steve, steve.getOpenInventory(), 2, false));
		say("  balance: " + economy.getBalance("Steve"));
		server.shutdown();

		say("The server restarts, its regions without flags; the plug-in sets them back:");
		start(args);
		for (ProtectedRegion region : worldGuard.getRegionManager(server.getWorlds().get(0)).getRegions().values()) {
			List<String> flags = new ArrayList<>();
			region.getFlags().forEach((flag, value) -> flags.add(flag.getName() + "=" + value));
			say("  " + region.getId() + ": " + flags);
		}
		server.shutdown();
	}

	private static void start(String[] args) throws Exception {
		server = new Server(new File(args[0]), "world");
		worldGuard = new WorldGuardPlugin();
		server.getPluginManager().addPlugin("WorldGuard", worldGuard);
		RegionManager regions = worldGuard.getRegionManager(server.getWorlds().get(0));
		regions.addRegion(new ProtectedRegion("build", 0, 0, 0, 20, 255, 20));
		regions.addRegion(new ProtectedRegion("safezone", 100, 0, 100, 120, 255, 120));
		server.getServicesManager().register(Permission.class, new Permission());
		server.getServicesManager().register(Economy.class, economy);
		List<Plugin> plugins = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			plugins.add(server.getPluginManager().loadPlugin(new File(args[i])));
		}
		plugins.forEach(server.getPluginManager()::enablePlugin);
	}

	// The flag of that name that was added last: the one of the plug-in running now.
	private static StateFlag flag(String name) {
		StateFlag found = null;
		for (Flag<?> flag : DefaultFlag.getFlags()) {
			if (flag.getName().equals(name)) {
				found = (StateFlag) flag;
			}
		}
		return found;
	}

	private static boolean call(Event event) {
		server.getPluginManager().callEvent(event);
		// Any Event is asked whether it was cancelled because this stub's Event holds that state,
		// unlike Bukkit, where only events that implement Cancellable have isCancelled.
		return event.isCancelled();
	}

	private static void say(String line) {
		System.out.println(">> " + line);
	}
}
