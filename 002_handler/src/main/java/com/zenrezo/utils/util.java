package com.zenrezo.utils;

import com.zenrezo.servershop.ServerShop;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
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

	public static boolean payitem(Player p, int amount)
	{
		int currency = ServerShop.plugin.getConfig().getInt("currency-item");
		if (!p.getInventory().contains(currency, amount))
		{
			return false;
		}
		take(p, currency, amount);
		return true;
	}

	@SuppressWarnings("deprecation")
	public static boolean giveItem(Player p, int amount)
	{
		return p.getInventory().addItem(new ItemStack(ServerShop.plugin.getConfig().getInt("currency-item"), amount)).isEmpty();
	}

	public static boolean payEXP(Player p, int levels)
	{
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

	@SuppressWarnings("deprecation")
	public static boolean hasItem(Player p, int typeId)
	{
		return p.getInventory().contains(typeId, 1);
	}

	public static void removeItem(Player p, int typeId)
	{
		take(p, typeId, 1);
	}

	// Takes amount items of the type from the player's stacks, whatever their meta.
	@SuppressWarnings("deprecation")
	private static void take(Player p, int typeId, int amount)
	{
		Inventory inventory = p.getInventory();
		ItemStack[] contents = inventory.getContents();
		for (int slot = 0; slot < contents.length && amount > 0; slot++)
		{
			ItemStack stack = contents[slot];
			if (stack != null && stack.getTypeId() == typeId)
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
