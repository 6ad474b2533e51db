// Stand-in for the Bukkit server API: the top-level keys of a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Dotted paths don't reach nested sections here, unlike Bukkit, which splits paths at dots.
 */
public class FileConfiguration {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void load(File file) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			Map<String, Object> read = new Yaml().load(in);
			if (read != null) values.putAll(read);
		}
	}

	public Object get(String path) {
		return values.get(path);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}
}
