// Stand-in for the statistics client that plug-ins carry: its server can't be reached, so it sends nothing.
package net.ralvanex.WorldGuardPolygonGenerator;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

public class MetricsLite {
	public MetricsLite(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
