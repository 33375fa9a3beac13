/*
 * Builds one inventory per shop in config.yml's shops section, opens it with /shop, and hands left
 * and right clicks in it to BuyHandler and SellHandler. onEnable needs Vault's Permission and
 * Economy services. Without them it disables the plug-in and returns before any shop is built or
 * the listener is registered. Permission, Command and PlayerCommand entries also fill the public
 * static maps.
 */
package com.zenrezo.servershop;

import com.zenrezo.handler.BuyHandler;
import com.zenrezo.handler.SellHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The shop plug-in: each shop of config.yml is an inventory titled with its name, opened with
 * /shop <name>. A left click on an item buys it, a right click sells it. The maps are keyed by the
 * shop's name followed by the item's colour-stripped display name.
 */
public class ServerShop extends JavaPlugin implements Listener
{
	/**
	 * Filled only in createItem and never cleared here, so an item with a repeated stripped name
	 * in the same shop overwrites the earlier entry.
	 */
	public static HashMap<String, String> PermissionShopItems = new HashMap<String, String>();
	public static HashMap<String, String> CommandShopItems = new HashMap<String, String>();
	public static HashMap<String, String> PlayerShopItems = new HashMap<String, String>();
	/**
	 * Holds each entry's cooldown value, which is 0 when the entry has none.
	 */
	public static HashMap<String, Integer> PermissionShopCooldown = new HashMap<String, Integer>();
	public static HashMap<String, Integer> CommandShopCooldown = new HashMap<String, Integer>();
	public static HashMap<String, Long> PermissionCooldownPlayer = new HashMap<String, Long>();
	public static HashMap<String, Long> CommandShopCooldownPlayer = new HashMap<String, Long>();
	public static Permission permission;
	public static Economy economy;
	public static ServerShop plugin;
	private HashMap<String, Inventory> shops = new HashMap<String, Inventory>();

	@Override
	public void onEnable()
	{
		// Set first so that util's helpers can reach the config and data folder through
		// ServerShop.plugin.
		plugin = this;
		// Writes the bundled config.yml only when the data folder has none, so an edited file is
		// kept.
		saveDefaultConfig();
		permission = getServer().getServicesManager().load(Permission.class);
		economy = getServer().getServicesManager().load(Economy.class);
		if (permission == null || economy == null)
		{
			getLogger().warning("This plugin requires Vault, disabling.");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		ConfigurationSection config = getConfig().getConfigurationSection("shops");
		for (String shopname : config.getKeys(false))
		{
			ConfigurationSection items = config.getConfigurationSection(shopname);
			// Rounds the item count up to whole rows of 9: 5 items give (5 + 8) / 9 * 9 = 9 slots,
			// and 10 give 18. The shop name doubles as the title that onShopClick matches.
			Inventory shop = Bukkit.createInventory(null, (items.getKeys(false).size() + 8) / 9 * 9, shopname);
			for (String name : items.getKeys(false))
			{
				// addItem fills the first free slot, so slot numbers follow the order of the keys.
				shop.addItem(createItem(shopname, name, items.getConfigurationSection(name)));
			}
			shops.put(shopname, shop);
		}
		getServer().getPluginManager().registerEvents(this, this);
	}

	/**
	 * The handlers read the lore by word position: 0 the type, 2 the price and sell price (an
	 * Unable price is followed by three words before "Sell:"), 3 the currency. Lines 0 to 4 are
	 * dropped from what the buyer gets.
	 */
	@SuppressWarnings("deprecation")
	private ItemStack createItem(String shopname, String name, ConfigurationSection entry)
	{
		String type = entry.getString("type");
		// Colour codes are stripped from the item name only, so shop "Market" and item "§aBread"
		// give the key "MarketBread".
		String key = shopname + ChatColor.stripColor(name);
		if (type.equals("Permission"))
		{
			PermissionShopItems.put(key, entry.getString("permission"));
			PermissionShopCooldown.put(key, entry.getInt("cooldown"));
		}
		else if (type.equals("Command"))
		{
			CommandShopItems.put(key, entry.getString("command"));
			CommandShopCooldown.put(key, entry.getInt("cooldown"));
		}
		else if (type.equals("PlayerCommand"))
		{
			PlayerShopItems.put(key, entry.getString("command"));
		}
		String price = entry.getString("price");
		String sell = entry.getString("sell");
		// Price "Unable" with sell "10" gives "Price: Unable (cannot be bought) Sell: 10". With no
		// sell value, the Sell part is left out.
		List<String> lore = new ArrayList<String>(Arrays.asList("Type: " + type, "",
				"Price: " + price + (price.equals("Unable") ? " (cannot be bought)" : "") + (sell == null ? "" : " Sell: " + sell),
				"Currency: " + entry.getString("currency"), "Left click to buy, right click to sell."));
		// The config's own lore follows the five fixed lines, so it is the part the buyer's copy
		// keeps.
		lore.addAll(entry.getStringList("lore"));
		// Amount defaults to 1 and data to 0; the numeric-id constructor is the deprecated call
		// the annotation covers.
		ItemStack item = new ItemStack(entry.getInt("id"), entry.getInt("amount", 1), (short) entry.getInt("data"));
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(lore);
		item.setItemMeta(meta);
		return item;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		// Exactly one argument naming a shop is required. Any other input, or a sender that is not
		// a player, gets the usage message with the shop names.
		Inventory shop = args.length == 1 ? shops.get(args[0]) : null;
		if (shop == null || !(sender instanceof Player))
		{
			sender.sendMessage(ChatColor.RED + "Usage: /shop <name>, one of " + shops.keySet());
			return true;
		}
		((Player) sender).openInventory(shop);
		return true;
	}

	@EventHandler
	public void onShopClick(InventoryClickEvent e)
	{
		// A shop is recognised by its title alone, so any inventory whose title is a shop name is
		// treated as that shop.
		String title = e.getInventory().getTitle();
		if (!shops.containsKey(title))
		{
			return;
		}
		// Every player opens the same Inventory object, so every click in it is cancelled first,
		// empty slots included, and no item moves.
		e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		if (item == null || !item.hasItemMeta())
		{
			return;
		}
		Player player = (Player) e.getWhoClicked();
		// Left clicks buy and right clicks sell; other click kinds do nothing beyond the cancel.
		if (e.isLeftClick())
		{
			new BuyHandler(item, player, title).Pay();
		}
		else if (e.isRightClick())
		{
			new SellHandler(item, player, title).Sell();
		}
	}
}
