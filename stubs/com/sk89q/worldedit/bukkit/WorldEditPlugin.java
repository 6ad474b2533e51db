// Stand-in for WorldEdit's plug-in: present under its name, does nothing.
package com.sk89q.worldedit.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
}
