// Stand-in for the Bukkit server API: finds loaded plug-ins by name and disables them.
package org.bukkit.plugin;

public interface PluginManager {
	Plugin getPlugin(String name);

	void disablePlugin(Plugin plugin);
}
