// Stand-in for a plug-in of the server; every one here is a JavaPlugin.
package org.bukkit.plugin;

public interface Plugin {
}
