/*
 * Fixed player messages; toString returns the coloured text, so a constant can be sent or
 * concatenated directly.
 */
package com.zenrezo.utils;

import org.bukkit.ChatColor;

/**
 * The shop's messages to players.
 */
public enum Lang
{
	/**
	 * The caller replaces %seconds% with the time remaining.
	 */
	COOLDOWN_MESSAGE(ChatColor.RED + "You can buy this again in %seconds% seconds."),
	PERMISSION_ALREADY_BOUGHT(ChatColor.RED + "You already have this permission."),
	PERMISSION_BOUGHT(ChatColor.GREEN + "Permission bought.");

	private final String message;

	Lang(String message)
	{
		this.message = message;
	}

	@Override
	public String toString()
	{
		return message;
	}
}
