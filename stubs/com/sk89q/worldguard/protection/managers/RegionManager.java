// Stand-in for WorldGuard: one world's regions, kept by id and saved to a YAML file.
package com.sk89q.worldguard.protection.managers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

import com.sk89q.worldedit.BlockVector2D;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.databases.ProtectionDatabaseException;
import com.sk89q.worldguard.protection.regions.ProtectedPolygonalRegion;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

public class RegionManager {
	private final File file;
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<String, ProtectedRegion>();

	/** Reads the regions that an earlier run saved to file, if any. */
	@SuppressWarnings("unchecked")
	public RegionManager(File file) throws IOException {
		this.file = file;
		if (!file.exists()) return;
		try (InputStream in = Files.newInputStream(file.toPath())) {
			Map<String, Map<String, Object>> saved = new Yaml().load(in);
			if (saved == null) return;
			for (Map.Entry<String, Map<String, Object>> e : saved.entrySet()) {
				Map<String, Object> r = e.getValue();
				List<BlockVector2D> points = new ArrayList<BlockVector2D>();
				for (List<Integer> p : (List<List<Integer>>) r.get("points")) points.add(new BlockVector2D(p.get(0), p.get(1)));
				ProtectedRegion region = new ProtectedPolygonalRegion(e.getKey(), points, (Integer) r.get("min-y"), (Integer) r.get("max-y"));
				for (String name : (List<String>) r.get("owners")) region.getOwners().addPlayer(new LocalPlayer(name));
				for (String name : (List<String>) r.get("members")) region.getMembers().addPlayer(new LocalPlayer(name));
				addRegion(region);
			}
		}
	}

	/**
	 * Keys by the id exactly as given, so getRegion is case-sensitive here, unlike WorldGuard,
	 * which matches region ids without regard to case.
	 */
	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId(), region);
	}

	public ProtectedRegion getRegion(String id) {
		return regions.get(id);
	}

	public void save() throws ProtectionDatabaseException {
		// Writes a flat map from id to min-y, max-y, [x, z] points and plain name lists, not
		// WorldGuard's own regions.yml layout with type, flags and priority.
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (ProtectedRegion region : regions.values()) {
			ProtectedPolygonalRegion polygon = (ProtectedPolygonalRegion) region;
			List<List<Integer>> points = new ArrayList<List<Integer>>();
			for (BlockVector2D p : polygon.getPoints()) points.add(Arrays.asList(p.getBlockX(), p.getBlockZ()));
			Map<String, Object> r = new LinkedHashMap<String, Object>();
			r.put("min-y", polygon.getMinY());
			r.put("max-y", polygon.getMaxY());
			r.put("points", points);
			r.put("owners", names(region.getOwners()));
			r.put("members", names(region.getMembers()));
			out.put(region.getId(), r);
		}
		try {
			Files.createDirectories(file.getParentFile().toPath());
			try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
				new Yaml().dump(out, w);
			}
		} catch (IOException e) {
			throw new ProtectionDatabaseException(e);
		}
	}

	private static List<String> names(DefaultDomain domain) {
		return new ArrayList<String>(domain.getPlayers());
	}
}
