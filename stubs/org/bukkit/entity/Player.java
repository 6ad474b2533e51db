// Stand-in for the Bukkit server API: a player on the server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {
	String getName();

	boolean hasPermission(String permission);

	World getWorld();

	Location getLocation();
}
