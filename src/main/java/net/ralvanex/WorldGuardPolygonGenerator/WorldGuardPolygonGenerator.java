/*
 * A Bukkit plugin that builds a WorldGuard polygonal region whose corners lie evenly spaced on a
 * circle, from the `/wgpg` command. `onEnable` checks that WorldGuard and WorldEdit are installed,
 * stores the WorldGuard instance in a static field and reads three boolean flags from the config.
 * `onCommand` handles help and reload, then parses the generate arguments for a player (6 to 9
 * arguments) or the console (exactly 9) and calls `PolygonGenerator`. `PolygonGenerator` consults
 * `overrideExistingRegionCheck`, computes the corner points, adds the region and saves it. For
 * players, `onCommand` then sets owners or members according to the config flags and saves a
 * second time.
 */
package net.ralvanex.WorldGuardPolygonGenerator;

import com.sk89q.worldedit.BlockVector2D;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class WorldGuardPolygonGenerator extends JavaPlugin {

	/**
	 * The server-wide "Minecraft" logger adds no plugin tag of its own, so only the config
	 * warnings carry a "[WGPG]" prefix.
	 */
	private static final Logger LOGGER = Logger.getLogger("Minecraft");
	/**
	 * Assigned only in `onEnable` after the presence check; `onCommand` and `PolygonGenerator`
	 * dereference it, so they depend on `onEnable` having finished successfully.
	 */
	private static WorldGuardPlugin worldGuard = null;
	/**
	 * These three flags are filled by `loadConfig`; any key missing from the config becomes false.
	 */
	public boolean overrideExistingRegion;
	public boolean addAsOwner;
	public boolean addAsMember;

	public void onEnable(){

		getWorldGuard();
		if (getWorldGuard() == null) {
			LOGGER.log(Level.SEVERE, "Couldn't load WorldGuard. Disabling WGPG");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		worldGuard = getWorldGuard();
		// WorldEdit is only checked for presence and its instance is not kept, but the plugin
		// needs its `BlockVector2D` type to build polygon points.
		getWorldEdit();
		if (getWorldEdit() == null) {
			LOGGER.log(Level.SEVERE, "Couldn't load WorldEdit. Disabling WGPG");
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		
		loadConfig();
		// An `IOException` from the metrics setup is ignored, so a metrics failure never disables
		// the plugin.
		try {
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {}
	}
	
	private WorldGuardPlugin getWorldGuard() {
		Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
		if ((plugin == null) || (!(plugin instanceof WorldGuardPlugin))) return null;
		return (WorldGuardPlugin)plugin;
	}

	private WorldEditPlugin getWorldEdit() {
		Plugin plugin = getServer().getPluginManager().getPlugin("WorldEdit");
		if ((plugin == null) || (!(plugin instanceof WorldEditPlugin))) return null;
		return (WorldEditPlugin)plugin;
	}
	
	private void loadConfig(){
		
		// `saveDefaultConfig` writes the bundled config only when no file exists; each key is then
		// checked one by one, and a missing key is set to false in memory with a warning.
		this.saveDefaultConfig();
		if(getConfig().get("override-existing-region") == null){
			getConfig().set("override-existing-region", false);
			overrideExistingRegion = false;
			LOGGER.log(Level.WARNING, "[WGPG] Could't load 'override-existing-region' from the configuration file! Using default value of 'false' instead. ");
		}else{
			overrideExistingRegion = getConfig().getBoolean("override-existing-region");
		}
		
		if(getConfig().get("add-as-owner") == null){
			getConfig().set("add-as-owner", false);
			addAsOwner = false;
			LOGGER.log(Level.WARNING, "[WGPG] Could't load 'add-as-owner' from the configuration file! Using default value of 'false' instead. ");
		}else{
			addAsOwner = getConfig().getBoolean("add-as-owner");
		}
		
		if(getConfig().get("add-as-member") == null){
			getConfig().set("add-as-member", false);
			addAsMember = false;
			LOGGER.log(Level.WARNING, "[WGPG] Could't load 'add-as-member' from the configuration file! Using default value of 'false' instead. ");
		}else{
			addAsMember = getConfig().getBoolean("add-as-member");
		}
	}

	public void onDisable(){}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("wgpg")){

			// Help and reload match only with exactly one argument, and only Player senders are
			// permission-checked, so the console can always use them.
			if(args.length == 1){
				if(args[0].equalsIgnoreCase("help")){
					if (sender instanceof Player){
						Player player = (Player)sender;
						if (!player.hasPermission("wgpg.help")) {
							player.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
							return true;
						}
					}
					helpMenu(sender);
					return true;
				}
			}

			if(args.length == 1){
				if(args[0].equalsIgnoreCase("reload")){
					if (sender instanceof Player){
						Player player = (Player)sender;
						if (!player.hasPermission("wgpg.reload")) {
							player.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
							return true;
						}
					}
					// `reloadConfig` rereads the file from disk; without it, `loadConfig` would
					// see the previously cached values.
					this.reloadConfig();
					loadConfig();
					sender.sendMessage(ChatColor.GREEN + "WGPG configuration reloaded!");
					return true;
				}
			}

			// Returning false from the player branch lets Bukkit print the command's usage text;
			// argument counts outside 6 to 9 end here.
			if (sender instanceof Player){

				Player player = (Player)sender;

				if(player.hasPermission("wgpg.generate")==false){
					player.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
					return true;
				}

				if(args.length < 6){
					return false;
				}

				if(args.length > 9){
					return false;
				}

				String regionName = args[0];

				// Only name, radius, points, offset, minY and maxY are required; the optional X
				// and Z are checked as doubles inside the switch below.
				if(!(isInt(args[1]) && isInt(args[2]) && isInt(args[3]) && isInt(args[4]) && isInt(args[5]))){
					sender.sendMessage(ChatColor.RED + "Invalid arguments! Please ensure you have typed the command correctly.");
					return false;
				}

				int radius = Integer.parseInt(args[1]);
				if(radius < 1){
					player.sendMessage(ChatColor.RED + "Invalid radius: " + args[1]);
					return true;
				}

				int numberPoints = Integer.parseInt(args[2]);
				if(numberPoints < 2){
					player.sendMessage(ChatColor.RED + "You must have at least 2 points!");
					return true;
				}
				if(numberPoints > 360){
					player.sendMessage(ChatColor.RED + "You can't have more than 360 points!");
					return true;
				}

				// The offset is the starting angle in degrees; minY and maxY are passed on without
				// any range check.
				int offSet = Integer.parseInt(args[3]);
				int minY = Integer.parseInt(args[4]);
				int maxY = Integer.parseInt(args[5]);

				World world;
				double xInput;
				double zInput;

				// With 6 arguments the player's own X, Z and world are used; with 7 only X is
				// replaced; with 8, X and Z are replaced; the default case is reached only with 9
				// and also looks up a world by name.
				switch(args.length){

				case 6:
					//WGPG circle command sent

					world = player.getWorld();
					xInput = player.getLocation().getX();
					zInput = player.getLocation().getZ();

					break;

				case 7:
					//WGPG circle command sent

					if(isDouble(args[6])){

						xInput = Double.parseDouble(args[6]);
						zInput = player.getLocation().getZ();
						world = player.getWorld();

					}else{
						return false;
					}
					break;

				case 8:
					//WGPG circle command sent

					if(isDouble(args[6]) && isDouble(args[7])){

						xInput = Double.parseDouble(args[6]);
						zInput = Double.parseDouble(args[7]);
						world = player.getWorld();

					}else{
						return false;
					}
					break;

				default:
					//WGPG circle command sent

					if(isDouble(args[6]) && isDouble(args[7])){

						world = this.getServer().getWorld(args[8]);
						if(world == null) {
							player.sendMessage(ChatColor.RED + "Invalid world: " + args[8]);
							return true;
						}
						xInput = Double.parseDouble(args[6]);
						zInput = Double.parseDouble(args[7]);

					}else{
						return false;
					}	
				}

				if(this.PolygonGenerator(regionName, radius, numberPoints, offSet, minY, maxY, world, xInput, zInput, sender)){

					player.sendMessage(ChatColor.GRAY + "Region successfully created!");

					// This is the same manager `PolygonGenerator` just added the region to, so
					// `getRegion(regionName)` finds the new region.
					RegionManager regionmanager = worldGuard.getRegionManager(world);
					//We need to create a LocalPlayer object from the sender in order to create a DefaultDomain
					LocalPlayer lplayer = worldGuard.wrapPlayer(player);

					// Create a new domain (region contains all these people)
					DefaultDomain dd = new DefaultDomain();
					// The domain holds only the calling player, and `setOwners`/`setMembers`
					// replace the whole set rather than adding to it.
					dd.addPlayer(lplayer);

					if (this.addAsOwner) {
						// Add owners of the region
						regionmanager.getRegion(regionName).setOwners(dd);
					}
					if (this.addAsMember) {
						// Add members of the region
						// We equate our DefaultDomain dd and our region
						regionmanager.getRegion(regionName).setMembers(dd);
					}
					// The owners and members are kept only once the region manager is saved again.
					try {
						// This second save persists the owner and member changes; if it fails, the
						// region stays saved from `PolygonGenerator` but without them.
						regionmanager.save();
					} catch (ProtectionDatabaseException e) {
						e.printStackTrace();
						player.sendMessage(ChatColor.RED + "An Error has occured! Owners and members weren't saved!");
					}
				}
				return true;

			}else{

				// The console has no location, so it must give X, Z and the world; the console
				// path never applies owners or members, and any other kind of sender gets false.
				if(sender instanceof ConsoleCommandSender){

					if(args.length != 9){
						return false;
					}

					if(!(isInt(args[1]) && isInt(args[2]) && isInt(args[3]) && isInt(args[4]) && isInt(args[5]) && isDouble(args[6]) && isDouble(args[7]))){
						LOGGER.log(Level.WARNING, "Invalid arguments! Please ensure you have typed the command correctly.");
						return false;
					}

					String regionName = args[0];

					int radius = Integer.parseInt(args[1]);
					if(radius < 1){
						LOGGER.log(Level.WARNING, "Invalid radius: " + args[1]);
						return true;
					}

					int numberPoints = Integer.parseInt(args[2]);
					if(numberPoints < 2){
						LOGGER.log(Level.WARNING, "You must have at least 2 points!");
						return true;
					}
					if(numberPoints > 360){
						LOGGER.log(Level.WARNING, "You can't have more than 360 points!");
						return true;
					}

					int offSet = Integer.parseInt(args[3]);
					int minY = Integer.parseInt(args[4]);
					int maxY = Integer.parseInt(args[5]);

					World world = Bukkit.getServer().getWorld(args[8]);
					if(world == null) {
						LOGGER.log(Level.WARNING, "Invalid world: " + args[8]);
						return true;
					}
					double xInput = Double.parseDouble(args[6]);
					double zInput = Double.parseDouble(args[7]);

					if(this.PolygonGenerator(regionName, radius, numberPoints, offSet, minY, maxY, world, xInput, zInput, sender)){

						LOGGER.log(Level.INFO, "Region successfully created!");
					}
					return true;

				}else{
					return false;
				}
			}
		}
		return false;
	}

	private void helpMenu(CommandSender sender){	
		sender.sendMessage(ChatColor.AQUA + "- - - [ WGPG Help Menu ] - - -");
		sender.sendMessage(ChatColor.GREEN + "Commands:");
		sender.sendMessage(ChatColor.GREEN + "- /wgpg <regionName> <radius> <points> <offset> <minY> <maxY> [X] [Z] [world]");
		sender.sendMessage(ChatColor.GREEN + "- /wgpg reload");
		sender.sendMessage(ChatColor.AQUA + "For a tutorial explaining how to use these commands visit:");
		sender.sendMessage(ChatColor.BLUE + "dev.bukkit.org/bukkit-plugins/wgpg/pages/tutorial");
	}

	/**
	 * For example, "12" gives true, while "1.5" and "2147483648" give false, because the second
	 * overflows int and `parseInt` throws.
	 */
	private boolean isInt(String t){
		try{
			Integer.parseInt(t);
		}
		catch(NumberFormatException e){
			return false;
		}
		return true;
	}

	/**
	 * `Double.parseDouble` also accepts forms such as "1e3", "NaN" and "Infinity", so those pass
	 * this check.
	 */
	private boolean isDouble(String d){
		try{
			Double.parseDouble(d);
		}
		catch(NumberFormatException e){
			return false;
		}
		return true;
	}

	/**
	 * Returns false when the override check refuses or the save fails; in both cases the sender
	 * has already been told, so the caller sends nothing further on false.
	 */
	public boolean PolygonGenerator(String regionName, int radius, int numberPoints, int offSet, int minY, int maxY, World world, double xInput, double zInput, CommandSender sender){

		// Get the region manager
		RegionManager regionmanager = worldGuard.getRegionManager(world);

		if(this.overrideExistingRegionCheck(regionmanager, regionName, sender) == false){
			return false;
		}

		//Create our ArrayList of BlockVector2D objects
		ArrayList<BlockVector2D> list = new ArrayList<BlockVector2D>();
		//Setting the start degree to offSet
		double deg = 0 + offSet;
		//Calculate number of degrees until the next point
		double angle = 360.0/numberPoints;
		// Scratch values that are overwritten on every loop pass.
		double degToRad = 0;
		double cos1 = 0;
		double xCoordMulti = 0;
		double xCoord = 0;
		double sin1 = 0;
		double zCoordMulti = 0;
		double zCoord = 0;

		// Worked example: radius 10, 4 points, offset 0, centre (100.5, 200.5) gives an angle step
		// of 90 and corners (110.5, 200.5), (100.5, 210.5), (90.5, 200.5), (100.5, 190.5); an
		// offset of 45 rotates the same square by 45 degrees.
		for(int i = 0; i < numberPoints; i++){

			//Convert deg to radians
			degToRad = deg*(Math.PI/180);
			//Get cos value of the degree angle
			cos1 = Math.cos(degToRad);
			//Cosine value multiplied by radius in blocks
			xCoordMulti = cos1*radius;
			//Add the Multiplied cosine value to the x location
			xCoord = xCoordMulti+xInput;
			//get sine value of the degree angle
			sin1 = Math.sin(degToRad);
			//Sine value multiplied by radius in blocks
			zCoordMulti = sin1*radius;
			//Take multiplied sine value and add it to z location		
			zCoord = zCoordMulti+zInput;
			//next point please!
			deg = deg+angle;
			//Create new BlockVector2D object
			BlockVector2D blockvector2d = new BlockVector2D(xCoord, zCoord);
			//add WorldEdit BlockVector2D to our list
			list.add(blockvector2d);
		}

		// `onCommand` rejects fewer than 2 points before calling, so this can only trigger on a
		// direct call with numberPoints below 1; in that case 360.0/0 gives Infinity without
		// throwing, and the loop body never runs.
		if(list.isEmpty()){
			sender.sendMessage("ArrayList<BlockVector2D> list empty. Couldn't create WGPG region!");
			return false;
		}

		// Create a new protected region
		// We need a name and a ProtectedRegion instance
		ProtectedRegion region = new ProtectedPolygonalRegion(regionName, list, minY, maxY);

		// Add the region
		regionmanager.addRegion(region);
		try {
			// On a save failure the sender is told and false is returned, which makes `onCommand`
			// skip the owner and member step.
			regionmanager.save();
		} catch (ProtectionDatabaseException e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An Error has occured! Region wasn't created!");
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when override is enabled in the config or no region of that name exists.
	 * Otherwise, a player holding `wgpg.generate.override` may still proceed, while other players
	 * and non-player senders are refused with a message.
	 */
	private boolean overrideExistingRegionCheck(RegionManager regionmanager, String regionName, CommandSender sender){
		
		if(this.overrideExistingRegion == false && regionmanager.getRegion(regionName) != null){
				if(sender instanceof Player){
					Player player = (Player)sender;
					if (player.hasPermission("wgpg.generate.override")) {
						return true;
					}
					sender.sendMessage(ChatColor.DARK_RED + "You do not have permission to override existing regions.");
					return false;
				}else{
					sender.sendMessage(ChatColor.RED + "The region '" + regionName +"' already exists! Enable override-existing-region in the config to override existing regions.");
					return false;
				}
		}
		return true;
	}
}
