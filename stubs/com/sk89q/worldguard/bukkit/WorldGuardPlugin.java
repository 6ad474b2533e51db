// Stand-in for WorldGuard's plug-in: one region manager per world; a change is kept on disk only once its manager is saved.
package com.sk89q.worldguard.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.managers.RegionManager;

public class WorldGuardPlugin extends JavaPlugin {
	private final Map<String, RegionManager> managers = new HashMap<String, RegionManager>();

	/**
	 * Never gives null, unlike WorldGuard, which gives null for a world whose regions are turned
	 * off.
	 */
	public RegionManager getRegionManager(World world) {
		RegionManager manager = managers.get(world.getName());
		if (manager == null) {
			try {
				manager = new RegionManager(new File(getDataFolder(), "worlds/" + world.getName() + "/regions.yml"));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			managers.put(world.getName(), manager);
		}
		return manager;
	}

	public LocalPlayer wrapPlayer(Player player) {
		return new LocalPlayer(player.getName());
	}
}
