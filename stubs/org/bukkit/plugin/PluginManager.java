// Stand-in for the Bukkit server API: finds loaded plug-ins by name.
package org.bukkit.plugin;

public interface PluginManager {
	Plugin getPlugin(String name);
}
