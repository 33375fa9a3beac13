// Stand-in for the server console: what it is told goes to the server log.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

	public String getName() {
		return "CONSOLE";
	}

	public void sendMessage(String message) {
		Bukkit.getLogger().info(message);
	}
}
