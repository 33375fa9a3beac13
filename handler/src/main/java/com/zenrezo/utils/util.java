/*
 * Static helpers for the shop: they take and give Vault money, the currency item whose id
 * config.yml's currency-item holds, or EXP levels. They also check and remove sold items and
 * append log lines in the data folder. They reach the plug-in through ServerShop's static fields,
 * so they work only after onEnable has set them.
 */
package com.zenrezo.utils;

import com.zenrezo.servershop.ServerShop;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.function.Predicate;
import java.util.logging.Level;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Payments and payouts in money (Vault's Economy), in the currency item that config.yml names, and
 * in EXP levels; the player's inventory; the shops' logs in the plugin's data folder.
 */
public class util
{
	public static boolean hasSpot(Player p)
	{
		// firstEmpty returns -1 when every slot is filled.
		return p.getInventory().firstEmpty() != -1;
	}

	public static boolean payMoney(Player p, float amount)
	{
		return ServerShop.economy.withdrawPlayer(p.getName(), amount).transactionSuccess();
	}

	public static boolean giveMoney(Player p, float amount)
	{
		return ServerShop.economy.depositPlayer(p.getName(), amount).transactionSuccess();
	}

	@SuppressWarnings("deprecation")
	public static boolean payitem(Player p, int amount)
	{
		int currency = ServerShop.plugin.getConfig().getInt("currency-item");
		// Counts the currency across all stacks, so 4 items spread over two stacks cover a price
		// of 3 and leave 1.
		if (!p.getInventory().contains(currency, amount))
		{
			return false;
		}
		take(p, stack -> stack.getTypeId() == currency, amount);
		return true;
	}

	@SuppressWarnings("deprecation")
	public static boolean giveItem(Player p, int amount)
	{
		return p.getInventory().addItem(new ItemStack(ServerShop.plugin.getConfig().getInt("currency-item"), amount)).isEmpty();
	}

	public static boolean payEXP(Player p, int levels)
	{
		// At level 6, paying 5 leaves 1, while paying 7 returns false and keeps 6.
		if (p.getLevel() < levels)
		{
			return false;
		}
		p.setLevel(p.getLevel() - levels);
		return true;
	}

	public static boolean giveEXP(Player p, int levels)
	{
		p.setLevel(p.getLevel() + levels);
		return true;
	}

	public static boolean hasItem(Player p, ItemStack item)
	{
		// containsAtLeast adds up stacks similar to item, name and lore included, so 63 plus 1
		// named Stone make 64 while plain stacks count for nothing.
		return p.getInventory().containsAtLeast(item, item.getAmount());
	}

	public static void removeItem(Player p, ItemStack item)
	{
		take(p, item::isSimilar, item.getAmount());
	}

	// Takes amount items from the player's stacks that match.
	private static void take(Player p, Predicate<ItemStack> match, int amount)
	{
		Inventory inventory = p.getInventory();
		ItemStack[] contents = inventory.getContents();
		// Walks the slots in order and stops once amount is reached. Taking 5 from stacks of 3 and
		// 4 empties the first slot and leaves 2 in the second. With too few matches it takes only
		// what there is.
		for (int slot = 0; slot < contents.length && amount > 0; slot++)
		{
			ItemStack stack = contents[slot];
			if (stack != null && match.test(stack))
			{
				int taken = Math.min(amount, stack.getAmount());
				amount -= taken;
				stack.setAmount(stack.getAmount() - taken);
				inventory.setItem(slot, stack.getAmount() > 0 ? stack : null);
			}
		}
	}

	public static void logToFile(String line, String fileName)
	{
		// true opens the file in append mode, one line per call; a failure is logged as a warning
		// and not thrown.
		try (FileWriter writer = new FileWriter(new File(ServerShop.plugin.getDataFolder(), fileName), true))
		{
			writer.write(line + System.lineSeparator());
		}
		catch (IOException e)
		{
			ServerShop.plugin.getLogger().log(Level.WARNING, "Could not write " + fileName, e);
		}
	}
}
