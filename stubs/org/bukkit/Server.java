// Stand-in for the Bukkit server API: the game server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
	PluginManager getPluginManager();

	World getWorld(String name);
}
