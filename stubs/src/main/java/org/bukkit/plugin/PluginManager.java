// Stand-in for the server's plug-in manager: it loads plug-ins through their plugin.yml, enables and
// disables them, and hands each event to the @EventHandler methods that take its type.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

	private final Server server;
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<String, JavaPlugin> commands = new HashMap<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public PluginManager(Server server) {
		this.server = server;
	}

	/** Loads the plug-in of a jar or classes folder, in a class loader of its own. */
	public Plugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		// Bukkit refuses a plug-in whose depend entries are not loaded; none are checked here.
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		addPlugin((String) description.get("name"), plugin);
		Map<?, ?> declared = (Map<?, ?>) description.get("commands");
		if (declared != null) {
			for (Object command : declared.keySet()) {
				// Aliases are ignored here; Bukkit also registers each command's aliases.
				commands.put(command.toString(), plugin);
			}
		}
		return plugin;
	}

	/** Adds a plug-in that the host made itself, such as WorldGuard here. */
	public void addPlugin(String name, JavaPlugin plugin) {
		plugin.init(server, name, new File(server.getPluginsFolder(), name));
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public JavaPlugin getCommandOwner(String command) {
		return commands.get(command);
	}

	public void enablePlugin(Plugin plugin) {
		setEnabled((JavaPlugin) plugin, true);
	}

	public void disablePlugin(Plugin plugin) {
		setEnabled((JavaPlugin) plugin, false);
		listeners.values().removeIf(owner -> owner == plugin);
	}

	public void disablePlugins() {
		// Load order here; Bukkit disables plug-ins in reverse order.
		for (JavaPlugin plugin : plugins.values()) {
			disablePlugin(plugin);
		}
	}

	private void setEnabled(JavaPlugin plugin, boolean enabled) {
		if (plugin.isEnabled() == enabled) {
			return;
		}
		String doing = enabled ? "enabling " : "disabling ";
		server.getLogger().info(doing + plugin.getName());
		try {
			plugin.setEnabled(enabled);
		} catch (Throwable e) {
			server.getLogger().log(Level.SEVERE, "Error occurred while " + doing + plugin.getName(), e);
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	public void callEvent(Event event) {
		// Handlers run in registration order here; Bukkit sorts them by EventPriority and honours
		// ignoreCancelled.
		for (Listener listener : new ArrayList<>(listeners.keySet())) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						Throwable cause = e.getCause() == null ? e : e.getCause();
						server.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + method, cause);
					}
				}
			}
		}
	}
}
