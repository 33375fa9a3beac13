// Stand-in for the game server: its worlds, online players, plug-ins, services and commands.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final File pluginsFolder;
	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new HashMap<>();
	private final PluginManager pluginManager = new PluginManager(this);
	private final ServicesManager servicesManager = new ServicesManager();
	private final ConsoleCommandSender console = new ConsoleCommandSender();

	/** A server in folder, with the named worlds; it becomes the one that Bukkit hands on to. */
	public Server(File folder, String... worldNames) {
		pluginsFolder = new File(folder, "plugins");
		for (String name : worldNames) {
			worlds.add(new World(name));
		}
		Bukkit.setServer(this);
	}

	public File getPluginsFolder() {
		return pluginsFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger("Minecraft");
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	/** A player logs in at location. */
	public Player join(String name, Location location) {
		Player player = new Player(name, location);
		players.put(name, player);
		return player;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/** Runs a command that a plug-in's plugin.yml declares through that plug-in's onCommand. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		getLogger().info(sender.getName() + " issued server command: /" + commandLine);
		String[] words = commandLine.split(" ");
		JavaPlugin owner = pluginManager.getCommandOwner(words[0]);
		if (owner == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return owner.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void shutdown() {
		pluginManager.disablePlugins();
	}
}
