/*
 * Runs the shop plug-in in an in-process server with Permission and Economy registered, loaded
 * from target/classes with its bundled config.yml. It drives the plug-in through /shop and
 * inventory clicks as one player. The Market and Services slots, prices and currencies come from
 * that bundled config. Results are read from the balance, the inventory, the player's level,
 * permissions and messages, the shop log files and the captured log.
 */
package com.zenrezo.servershop;

import static org.junit.Assert.*;

import com.zenrezo.utils.Lang;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in as the server loads it from target/classes, with the shops of the bundled config.yml. */
public class ServerShopTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private final StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
	private final Economy economy = new Economy();
	private Server server;
	private Player player;

	@Before
	public void start() throws Exception {
		Logger.getLogger("Minecraft").addHandler(handler);
		// These maps are static and outlive each server, so a cooldown left by an earlier test
		// would otherwise block purchases.
		ServerShop.PermissionCooldownPlayer.clear();
		ServerShop.CommandShopCooldownPlayer.clear();
		server = new Server(folder.getRoot(), "world");
		// Both services must be registered before enabling, or onEnable disables the plug-in.
		server.getServicesManager().register(Permission.class, new Permission());
		server.getServicesManager().register(Economy.class, economy);
		Plugin plugin = server.getPluginManager().loadPlugin(new File("target/classes"));
		server.getPluginManager().enablePlugin(plugin);
		player = server.join("Steve", new Location(server.getWorlds().get(0), 0, 64, 0));
	}

	@After
	public void stop() {
		Logger.getLogger("Minecraft").removeHandler(handler);
	}

	/** Opens the shop, clicks the slot and returns what the player was told. */
	private List<String> click(String shop, int slot, boolean right) {
		player.performCommand("shop " + shop);
		// Cleared after the command so that only the click's replies remain.
		player.messages.clear();
		InventoryClickEvent event = new InventoryClickEvent(player, player.getOpenInventory(), slot, right);
		server.getPluginManager().callEvent(event);
		assertTrue(event.isCancelled());
		// This is the player's live list, and the next click clears it, so callers read it before
		// clicking again.
		return player.messages;
	}

	private int count(int typeId) {
		int count = 0;
		for (ItemStack item : player.getInventory().getContents()) {
			count += item != null && item.getTypeId() == typeId ? item.getAmount() : 0;
		}
		return count;
	}

	private String read(String fileName) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/ServerShop/" + fileName).toPath()));
	}

	private String log() {
		handler.flush();
		return log.toString();
	}

	@Test
	public void shopCommandOpensTheShop() {
		player.performCommand("shop Market");
		Inventory shop = player.getOpenInventory();
		assertEquals("Market", shop.getTitle());
		assertEquals("Bread", shop.getItem(0).getItemMeta().getDisplayName());
		// Slot 4's price is Unable and its sell price is 10.
		assertEquals("Price: Unable (cannot be bought) Sell: 10", shop.getItem(4).getItemMeta().getLore().get(2));
		player.performCommand("shop Nowhere");
		assertTrue(player.messages.get(0).contains("Usage: /shop <name>"));
	}

	private ItemStack named(int typeId, int amount, String name) {
		ItemStack item = new ItemStack(typeId, amount);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(new ArrayList<String>());
		item.setItemMeta(meta);
		return item;
	}

	@Test
	public void buyingAnItemTakesThePriceAndGivesItWithItsNameAndLore() throws Exception {
		economy.depositPlayer("Steve", 5);
		click("Market", 0, false);
		// From 5, the price of 2 leaves 3, and the bought item keeps its name and only the
		// config's lore line.
		assertEquals(3, economy.getBalance("Steve"), 0);
		assertEquals("Bread", player.getInventory().getItem(0).getItemMeta().getDisplayName());
		assertEquals(Arrays.asList("Baked this morning."), player.getInventory().getItem(0).getItemMeta().getLore());
		assertTrue(read("Market-bought.txt").contains("Steve bought BREAD x1 for 2[Money]"));
	}

	@Test
	public void itemsArePaidInTheCurrencyItemInLevelsOrNotAtAll() {
		player.getInventory().addItem(new ItemStack(371, 4));
		// Slot 1 costs 3 of item 371 and gives 64 of id 1; slot 2 costs 5 levels, and slot 3 costs
		// nothing.
		click("Market", 1, false);
		assertEquals("a stack", 64, count(1));
		assertEquals(1, count(371));
		player.setLevel(6);
		click("Market", 2, false);
		assertEquals(1, count(264));
		assertEquals(1, player.getLevel());
		click("Market", 3, false);
		assertEquals("free", 1, count(339));
	}

	@Test
	public void nothingIsGivenWithoutTheMoneyARoomOrAPrice() {
		economy.depositPlayer("Steve", 1);
		// With 1 against a price of 2 nothing is bought, and slot 4 cannot be bought at all.
		click("Market", 0, false);
		click("Market", 4, false);
		assertEquals(0, count(297) + count(388));
		// Filling all 36 slots leaves no room, so the purchase is refused and the balance stays at
		// 2.
		for (int slot = 0; slot < 36; slot++) {
			player.getInventory().setItem(slot, new ItemStack(1));
		}
		economy.depositPlayer("Steve", 1);
		click("Market", 0, false);
		assertEquals(0, count(297));
		assertEquals(2, economy.getBalance("Steve"), 0);
	}

	@Test
	public void buyingAPermissionGrantsItsNodesOnceACooldown() {
		economy.depositPlayer("Steve", 200);
		assertEquals(Arrays.asList(Lang.PERMISSION_BOUGHT.toString()), click("Services", 0, false));
		assertTrue(player.hasPermission("shop.vip") && player.hasPermission("shop.vip.chat"));
		String cooldown = click("Services", 0, false).get(0);
		// 3599 is accepted in case a second passes between the clicks; the balance of 100 shows
		// that the refused click took nothing.
		assertTrue(cooldown, cooldown.matches(Lang.COOLDOWN_MESSAGE.toString().replace("%seconds%", "(3600|3599)")));
		assertEquals(100, economy.getBalance("Steve"), 0);
		// Slot 1 has no cooldown, so its second click is refused only because the permission is
		// already held.
		assertEquals("no cooldown of its own", Arrays.asList(Lang.PERMISSION_BOUGHT.toString()), click("Services", 1, false));
		assertEquals(Arrays.asList(Lang.PERMISSION_ALREADY_BOUGHT.toString()), click("Services", 1, false));
	}

	@Test
	public void buyingACommandRunsItFromTheConsoleOnceACooldown() {
		economy.depositPlayer("Steve", 20);
		click("Services", 2, false);
		// The commands run as the console with the player's name filled in; going from 20 to 10
		// shows that only the first click paid.
		assertTrue(log().contains("CONSOLE issued server command: /give Steve 297 5"));
		assertTrue(log().contains("CONSOLE issued server command: /say Steve got a kit"));
		assertTrue(click("Services", 2, false).get(0).contains("in 600 seconds"));
		assertEquals(10, economy.getBalance("Steve"), 0);
	}

	@Test
	public void buyingAPlayerCommandRunsItAsThePlayer() {
		// With no money deposited, the command still runs, issued as the player.
		click("Services", 3, false);
		assertTrue(log().contains("Steve issued server command: /sethome"));
	}

	@Test
	public void sellingABoughtItemPaysItsPriceAndTakesIt() throws Exception {
		economy.depositPlayer("Steve", 2);
		click("Market", 0, false);
		click("Market", 0, true);
		assertEquals(1, economy.getBalance("Steve"), 0);
		assertEquals(0, count(297));
		assertTrue(read("Market-sold.txt").contains("Steve sold BREAD x1 for 1[Money]"));
	}

	@Test
	public void sellingNeedsTheItemAsSoldAndASellPrice() {
		// A plain 297 is not similar to the named Bread, and 63 named Stone are one short of slot
		// 1's 64.
		player.getInventory().addItem(new ItemStack(297), named(1, 63, "Stone"));
		assertEquals("Not enough of the Item!", ChatColor.stripColor(click("Market", 0, true).get(0)));
		assertEquals("Not enough of the Item!", ChatColor.stripColor(click("Market", 1, true).get(0)));
		// The extra Stone stacks onto the 63 to make 64. Paper has no sell price, Emerald pays its
		// sell price of 10 despite its Unable price, and selling the Stone pays 1 of item 371.
		player.getInventory().addItem(named(339, 1, "Paper"), named(388, 1, "Emerald"), named(1, 1, "Stone"));
		assertEquals("Unable to sell.", ChatColor.stripColor(click("Market", 3, true).get(0)));
		click("Market", 4, true);
		assertEquals("sell price after an Unable price", 10, economy.getBalance("Steve"), 0);
		click("Market", 1, true);
		assertEquals(1, count(371));
		assertEquals(0, count(1));
	}
}
