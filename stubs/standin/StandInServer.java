// Stand-in for a Bukkit game server: loads WorldEdit, WorldGuard and the plug-in, and takes console and player commands.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;

public class StandInServer implements Server, PluginManager, ConsoleCommandSender {
	private final File folder;
	private final PrintStream out;
	private final Map<String, World> worlds = new HashMap<String, World>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<String, JavaPlugin>();
	private final Map<String, Command> commands = new HashMap<String, Command>();
	private final Map<String, JavaPlugin> commandOwners = new HashMap<String, JavaPlugin>();

	@SuppressWarnings("unchecked")
	public StandInServer(File folder, PrintStream out, String... worldNames) throws Exception {
		this.folder = folder;
		this.out = out;
		for (final String name : worldNames) {
			worlds.put(name, new World() {
				public String getName() {
					return name;
				}
			});
		}
		Bukkit.setServer(this);
		load("WorldEdit", new WorldEditPlugin());
		load("WorldGuard", new WorldGuardPlugin());
		Map<String, Object> description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = load((String) description.get("name"),
				(JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance());
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> e : declared.entrySet()) {
			commands.put(e.getKey(), new Command(e.getKey(), (String) e.getValue().get("usage")));
			commandOwners.put(e.getKey(), plugin);
		}
		for (JavaPlugin p : new ArrayList<JavaPlugin>(plugins.values())) p.onEnable();
	}

	private JavaPlugin load(String name, JavaPlugin plugin) {
		plugin.init(this, new File(folder, "plugins/" + name));
		plugins.put(name, plugin);
		return plugin;
	}

	/** Takes console lines until "stop" or the end of input, then disables the plug-ins in reverse order. */
	public void run(Reader in) throws Exception {
		BufferedReader lines = new BufferedReader(in);
		String line;
		while ((line = lines.readLine()) != null && !line.trim().equals("stop")) {
			String[] words = line.trim().split("\\s+");
			if (words[0].isEmpty()) continue;
			try {
				if (words[0].equals("join") && words.length >= 5) {
					join(words);
				} else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0])) {
					dispatch(players.get(words[0]), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
				} else {
					dispatch(this, words[0], Arrays.copyOfRange(words, 1, words.length));
				}
			} catch (RuntimeException e) {
				out.println("An internal error occurred: " + e);
			}
		}
		List<JavaPlugin> enabled = new ArrayList<JavaPlugin>(plugins.values());
		for (int i = enabled.size() - 1; i >= 0; i--) enabled.get(i).onDisable();
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		// Only declared names match; the aliases from plugin.yml and the plugin:command form that
		// Bukkit accepts are not looked up.
		Command command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command");
		} else if (!plugins.containsValue(commandOwners.get(command.getName()))) {
			sender.sendMessage("Plugin is disabled: /" + label);
		} else if (!commandOwners.get(command.getName()).onCommand(sender, command, label, args)) {
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	private void join(String[] words) {
		final String name = words[1];
		final World world = worlds.get(words[2]);
		final Location location = new Location(Double.parseDouble(words[3]), Double.parseDouble(words[4]));
		final List<String> permissions = Arrays.asList(words).subList(5, words.length);
		players.put(name, new Player() {
			public String getName() {
				return name;
			}

			// Only permissions named on the join line count; Bukkit would also grant defaults
			// declared in plugin.yml and the rights of operators.
			public boolean hasPermission(String permission) {
				return permissions.contains(permission);
			}

			public World getWorld() {
				return world;
			}

			public Location getLocation() {
				return location;
			}

			public void sendMessage(String message) {
				// Colour codes are stripped from player messages, where a real client would show
				// them as colours.
				out.println("[" + name + "] " + message.replaceAll("\u00a7.", ""));
			}
		});
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void disablePlugin(Plugin plugin) {
		// Removing the plug-in makes getPlugin return null afterwards, unlike Bukkit, which keeps
		// returning a disabled plug-in.
		if (plugins.values().remove(plugin)) ((JavaPlugin) plugin).onDisable();
	}

	public void sendMessage(String message) {
		out.println(message);
	}

	public static void main(String[] args) throws Exception {
		String[] worldNames = args.length > 0 ? args : new String[] {"world"};
		new StandInServer(new File("."), System.out, worldNames).run(new InputStreamReader(System.in));
	}
}
