/*
 * Turns a clicked shop item into a purchase. The constructor reads the purchase kind, the price
 * and the price type from fixed lore lines and trims the shop-only lore. Pay then charges the
 * player through PayPrice and hands over the goods, which are a copy of the item, one or more
 * permissions, or commands run by the console or by the player. Permission and command purchases
 * are gated by per-player cooldown timestamps kept in static maps on ServerShop, and each purchase
 * is logged to a per-shop bought file.
 */
package com.zenrezo.handler;

import com.zenrezo.servershop.ServerShop;
import com.zenrezo.utils.Lang;
import com.zenrezo.utils.util;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BuyHandler 
{
	private ItemStack i;
	private Player p;
	/**
	 * Values parsed from the lore. PermissionNode and Command come from ServerShop maps keyed by
	 * shop name plus display name, and only the field matching the type is set.
	 */
	private String type, price, PriceType, PermissionNode, Command, shopname;
	/**
	 * Lore left after the first five lines are dropped; it is set only when the item has lore.
	 */
	private List<String> lore;
	
	public BuyHandler(ItemStack item, Player p, String InventoryName)
	{
		// shopname is assigned before the setters because setPrice looks up nodes with it, and
		// setPrice and setPriceType both branch on the type that setType reads first.
		this.shopname = InventoryName;
		this.i = item;
		this.p = p;
		setType();
		setPrice();
		setPriceType();
		setLore(p);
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
			price = ChatColor.stripColor(loreargumente[1]);
		}
		else if (type.equals("Permission"))
		{
			setPermissionNode();
			String lore = i.getItemMeta().getLore().get(2);
			String[] loreargumente = lore.split(" ");
			price = ChatColor.stripColor(loreargumente[1]);
		}
		else if (type.equals("Command"))
		{
			setCommndNode();
			String lore = i.getItemMeta().getLore().get(2);
			String[] loreargumente = lore.split(" ");
			price = ChatColor.stripColor(loreargumente[1]);
		}
		else if (type.equals("PlayerCommand"))
		{
			setPlayerCommndNode();
			String lore = i.getItemMeta().getLore().get(2);
			String[] loreargumente = lore.split(" ");
			price = ChatColor.stripColor(loreargumente[1]);
		}
	}
	
	private void setLore(Player p)
	{
		if (i.hasItemMeta() && (i.getItemMeta().getLore() != null))
		{
			lore = i.getItemMeta().getLore();
			List<String> remList = new ArrayList<String>();
			for (int i = 0; i <= 4; i++)
			{
		       remList.add(lore.get(i));
			}
			lore.subList(0, remList.size()).clear();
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
		else if (type.equals("Permission"))
		{
			String lore = i.getItemMeta().getLore().get(3);
			String[] loreargumente = lore.split(" ");
			PriceType = loreargumente[1];
		}
		else if (type.equals("Command"))
		{
			String lore = i.getItemMeta().getLore().get(3);
			String[] loreargumente = lore.split(" ");
			PriceType = loreargumente[1];
		}
		else if (type.equals("PlayerCommand"))
		{
			String lore = i.getItemMeta().getLore().get(3);
			String[] loreargumente = lore.split(" ");
			PriceType = loreargumente[1];
		}
		// Colour codes are stripped so that PayPrice can match the plain words Money, Item or EXP.
		PriceType = ChatColor.stripColor(PriceType);
	}
	
	private void setPermissionNode()
	{
		String displayname = ChatColor.stripColor(i.getItemMeta().getDisplayName());
		// The key is the shop name followed directly by the plain display name, so shop Main and
		// item Fly give MainFly.
		PermissionNode = ServerShop.PermissionShopItems.get(shopname + displayname);
	}
	
	private void setCommndNode()
	{
		String displayname = ChatColor.stripColor(i.getItemMeta().getDisplayName());
		Command = ServerShop.CommandShopItems.get(shopname + displayname);
	}
	
	private void setPlayerCommndNode()
	{
		String displayname = ChatColor.stripColor(i.getItemMeta().getDisplayName());
		Command = ServerShop.PlayerShopItems.get(shopname + displayname);
	}
	
	@SuppressWarnings("deprecation")
	public boolean Pay()
	{
		if (type.equals("Item"))
		{
			if (!(util.hasSpot(p)))
			{
				return false;
			}
			else if (PayPrice(PriceType, price))
			{
				// The clone keeps the shop item's type and amount, but its lore is replaced by the
				// trimmed lore so the shop metadata is not delivered.
				ItemStack item = i.clone();
				if (lore != null)
				{
					ItemMeta meta = item.getItemMeta();
					meta.setLore(lore);
					item.setItemMeta(meta);
				}
				p.getInventory().addItem(item);
				lore.clear();
				util.logToFile(p.getName() + " bought " + i.getType() + " x" + i.getAmount() + " for " + price + "[" + PriceType + "]", shopname + "-bought.txt");
				return true;
			}
			else
			{
				return true;
			}
		}
		else if (type.equals("Permission"))
		{
			if (ServerShop.PermissionCooldownPlayer.containsKey(p.getName()))
			{
				String displayname = ChatColor.stripColor(i.getItemMeta().getDisplayName());
				int CDtime = ServerShop.PermissionShopCooldown.get(shopname + displayname);
				// Stored milliseconds and the current time are both turned into whole seconds.
				// With a stamp of 1,000,000 ms, CDtime 60 and now 1,030,000 ms, the result is 1000
				// + 60 - 1030 = 30 seconds left.
				long secondsLeft =  ((ServerShop.PermissionCooldownPlayer.get(p.getName())/1000) + CDtime - System.currentTimeMillis() / 1000);
				if (secondsLeft > 0)
				{
					p.sendMessage(Lang.COOLDOWN_MESSAGE.toString().replace("%seconds%", "" + secondsLeft));
					return false;
				}
			}
			String player = p.getName();
		    String world = null;
		    // For a node like a.b:c.d, only the first node a.b is checked for ownership, while
		    // every node is granted after a single payment.
		    if (PermissionNode.contains(":"))
		    {
		    	String firstPerm = PermissionNode.replace(":", " ");
		    	int i = firstPerm.indexOf(' ');
		    	String perm = firstPerm.substring(0, i);
		    	if (p.hasPermission(perm))
		    	{
		    		p.sendMessage(Lang.PERMISSION_ALREADY_BOUGHT.toString());
		    	    return false;
		    	}
		    	else if (PayPrice(PriceType, price))
				{
					for (String permission : PermissionNode.split(":"))
					{
					  // Each permission is added with a null world.
					  ServerShop.permission.playerAdd(world, player, permission);
					}
					util.logToFile(p.getName() + " bought " + PermissionNode + " for " + price + "[" + PriceType + "]", shopname + "-bought.txt");
					// The timestamp is recorded only after a successful purchase, and it starts
					// the cooldown.
					ServerShop.PermissionCooldownPlayer.put(p.getName(), System.currentTimeMillis());
					p.sendMessage(Lang.PERMISSION_BOUGHT.toString());
					return true;
				}
		    }
		    else
		    {
		    	String perm = PermissionNode;
		    	if (p.hasPermission(perm))
		    	{
		    		p.sendMessage(Lang.PERMISSION_ALREADY_BOUGHT.toString());
		    	    return false;
		    	}
		    	else if (PayPrice(PriceType, price))
		    	{
		    		ServerShop.permission.playerAdd(world, player, perm);
		    		ServerShop.PermissionCooldownPlayer.put(p.getName(), System.currentTimeMillis());
		    		util.logToFile(p.getName() + " bought " + PermissionNode + " for " + price + "[" + PriceType + "]", shopname + "-bought.txt");
		    		p.sendMessage(Lang.PERMISSION_BOUGHT.toString());
		    		return true;
		    	}
		    }
		}
		else if (type.equals("Command") || type.equals("PlayerCommand"))
		{
			if (ServerShop.CommandShopCooldownPlayer.containsKey(p.getName()))
			{
				String displayname = ChatColor.stripColor(i.getItemMeta().getDisplayName());
				// A command item with no configured cooldown counts as zero, so an earlier
				// purchase never blocks it.
				int CDtime = 0;
				if (ServerShop.CommandShopCooldown.get(shopname + displayname) != null)
				{
					CDtime = ServerShop.CommandShopCooldown.get(shopname + displayname);
				}
				long secondsLeft =  ((ServerShop.CommandShopCooldownPlayer.get(p.getName())/1000) + CDtime - System.currentTimeMillis() / 1000);
				if (secondsLeft > 0)
				{
					p.sendMessage(Lang.COOLDOWN_MESSAGE.toString().replace("%seconds%", "" + secondsLeft));
					return false;
				}
			}
			if  (PayPrice(PriceType, price))
			{
				// Each colon-separated command has %player% replaced by the buyer's name. Command
				// runs it as the console and PlayerCommand as the buyer, and the cooldown stamp
				// and a log line are written once per command.
				for (String cmd : Command.split(":"))
				{
					Bukkit.getServer().dispatchCommand(type.equals("Command") ? Bukkit.getConsoleSender() : p, cmd.replaceAll("%player%", p.getName()));
					ServerShop.CommandShopCooldownPlayer.put(p.getName(), System.currentTimeMillis());
					util.logToFile(p.getName() + " bought " + cmd + " for " + price + "[" + PriceType + "]", shopname + "-bought.txt");
				}
				return true;
			}
			else
			{
				return true;
			}
		}
		else
		{
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	private boolean PayPrice(String Pricetype, String amount)
	{
		// Free succeeds without charging and Unable always refuses. Other values are charged by
		// price type and parsed from the price field.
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
				if (util.payMoney(p, Float.parseFloat(price)))
				{
					return true;
				}
			    else
			    {
				   return false;
			    }
			case "Item":
				// The price is parsed as a double and truncated, so 12.7 becomes 12 items.
				int IPA = new Double(price).intValue();
				if (util.payitem(p, IPA))
				{
					return true;
				}
				else
				{
					return false;
				}
			case "EXP":
				int lvl = new Double(price).intValue();
				if (util.payEXP(p, lvl))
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
