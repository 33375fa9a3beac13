/*
 * Sells a shop item back from a player's inventory. The constructor reads the kind, the sell price
 * and the price type from fixed lore lines. Sell rebuilds the plain item without the shop metadata
 * lore, checks that the player holds it, and pays out through SellItem. Only after a successful
 * payout is the item removed and the sale logged to a per-shop sold file. Only the Item kind is
 * handled, and any other kind makes Sell return false.
 */
package com.zenrezo.handler;

import com.zenrezo.utils.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SellHandler 
{
	private ItemStack i;
	private Player p;
	/**
	 * sell and PriceType stay null unless the type is Item.
	 */
	private String type, sell, PriceType, shopname;
	
	public SellHandler(ItemStack item, Player p, String shopname)
	{
		this.i = item;
		this.p = p;
		setType();
		setPrice();
		setPriceType();
		this.shopname = shopname;
	}
	
	private void setType()
	{
		String lore = i.getItemMeta().getLore().get(0);
		String[] loreargumente = lore.split(" ");
		type = loreargumente[1];
	}
	
	private void setPrice()
	{
		if (type.equals("Item"))
		{
			String lore = i.getItemMeta().getLore().get(2);
			String[] loreargumente = lore.split(" ");
			if (!ChatColor.stripColor(loreargumente[1]).equals("Unable"))
			{
				sell = ChatColor.stripColor(loreargumente[3]);
			}
			else
			{
				sell = ChatColor.stripColor(loreargumente[6]);
			}
		}
	}
	
	private void setPriceType()
	{
		if (type.equals("Item"))
		{
			String lore = i.getItemMeta().getLore().get(3);
			String[] loreargumente = lore.split(" ");
			PriceType = loreargumente[1];
		}
		PriceType = ChatColor.stripColor(PriceType);
	}
	
	public boolean Sell()
	{
		if (type.equals("Item"))
		{
			@SuppressWarnings("deprecation")
			ItemStack r = new ItemStack(i.getType().getId(),i.getAmount(), i.getDurability());
			ItemMeta meta = r.getItemMeta();
		    if (i.hasItemMeta())
		    {	
		    	if (i.getItemMeta().getDisplayName() != null)
		    	{
		    		meta.setDisplayName(i.getItemMeta().getDisplayName());
		    	}
		    	if (i.getItemMeta().getLore() != null)
		    	{
		    	   List<String> lore = i.getItemMeta().getLore();
		    	   List<String> remList = new ArrayList<String>();
		    	   for (int i = 0; i <= 4; i++)
		    	   {
		    	       remList.add(lore.get(i));
		    	   }
		    	   lore.subList(0, remList.size()).clear();
		    	   meta.setLore(lore);
		    	}
		    }
			r.setItemMeta(meta); 
			if (util.hasItem(p, r))
			{
				// The payout happens before removal, so the reward is given only when the player
				// holds the item, and the item is removed only after a successful payout.
				if (SellItem(PriceType, sell))
				{
					util.removeItem(p, r);
				    util.logToFile(p.getName() + " sold " + i.getType() + " x" + i.getAmount() + " for " + sell + "[" + PriceType + "]", shopname + "-sold.txt");
					return true;
				}
				else
				{
					p.sendMessage(ChatColor.RED + "Unable to sell.");
					return false;
				}
			}
			else
			{
				p.sendMessage(ChatColor.RED + "Not enough of the Item!");
				return false;
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	private boolean SellItem(String Pricetype, String amount)
	{
		// Free succeeds without paying out and Unable always refuses. Other values are parsed from
		// the sell field, with Item and EXP amounts truncated to whole numbers.
		if (amount.equals("Free"))
		{
			return true;
		}
		else if (amount.equals("Unable"))
		{
			return false;
		}
		else
		{
			switch (Pricetype)
			{
			case "Money":
				if (util.giveMoney(p, Float.parseFloat(sell)))
				{
					return true;
				}
			    else
			    {
				   return false;
			    }
			case "Item":
				int IPA = new Double(sell).intValue();
				if (util.giveItem(p, IPA))
				{
					return true;
				}
				else
				{
					return false;
				}
			case "EXP":
				int lvl = new Double(sell).intValue();
				if (util.giveEXP(p, lvl))
				{
					return true;
				}
				else
				{
					return false;
				}	
			default:
				return false;
			}
		}
	}
}
