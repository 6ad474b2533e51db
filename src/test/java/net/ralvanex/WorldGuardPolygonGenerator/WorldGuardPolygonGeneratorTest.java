/*
 * Runs the plug-in end to end on a StandInServer: each test feeds in console and player lines,
 * lets the server run to its end, then checks the printed text and the YAML files left in a
 * temporary folder. Every start() builds a new server over the same folder and empties the shared
 * output buffer. A later server in one test therefore sees files saved earlier but prints only its
 * own messages. Regions are read back as maps keyed by id from each world's regions.yml under
 * WorldGuard's folder.
 */
package net.ralvanex.WorldGuardPolygonGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

import standin.StandInServer;

public class WorldGuardPolygonGeneratorTest {
	private static final String USAGE = "/wgpg <regionName> <radius> <points> <offset> <minY> <maxY> [X] [Z] [world]";
	private static final String CONFIG = "plugins/WorldGuardPolygonGenerator/config.yml";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private ByteArrayOutputStream out = new ByteArrayOutputStream();

	private StandInServer start() throws Exception {
		out.reset();
		return new StandInServer(tmp.getRoot(), new PrintStream(out, true, "UTF-8"), "world", "nether");
	}

	/**
	 * All lines form one session, so run returns only after the last line, once the plug-ins have
	 * been disabled.
	 */
	private String run(StandInServer server, String... lines) throws Exception {
		server.run(new StringReader(String.join("\n", lines)));
		return out.toString("UTF-8");
	}

	private void config(String text) throws Exception {
		File file = new File(tmp.getRoot(), CONFIG);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	/**
	 * A missing file reads as an empty map, so region() gives null rather than throwing when
	 * nothing was saved for that world.
	 */
	private Map<String, Object> yaml(String path) throws Exception {
		File file = new File(tmp.getRoot(), path);
		if (!file.exists()) return Collections.emptyMap();
		try (InputStream in = new FileInputStream(file)) {
			return new Yaml().load(in);
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> region(String world, String id) throws Exception {
		return (Map<String, Object>) yaml("plugins/WorldGuard/worlds/" + world + "/regions.yml").get(id);
	}

	private List<?> points(String id) throws Exception {
		return (List<?>) region("world", id).get("points");
	}

	/**
	 * Pattern.quote keeps brackets such as those in "[alice]" literal, and limit -1 keeps a
	 * trailing empty piece: "x-y-" split on "-" gives 3 pieces and a count of 2.
	 */
	private static int count(String text, String part) {
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void enableWritesDefaultConfig() throws Exception {
		run(start(), "stop");
		// Comparing the map's text also checks key order, so the defaults file must list these
		// three keys in this order, all false.
		assertEquals("{override-existing-region=false, add-as-owner=false, add-as-member=false}", yaml(CONFIG).toString());
	}

	@Test
	public void helpForPlayerAndConsole() throws Exception {
		// A slash after a joined name sends the command as that player, while the bare "wgpg help"
		// goes to the console, whose output keeps the § colour code.
		String printed = run(start(), "join alice world 0 0 wgpg.help", "alice /wgpg help", "wgpg help");
		assertTrue(printed.contains("[alice] - - - [ WGPG Help Menu ] - - -"));
		assertTrue(printed.contains("\u00a7b- - - [ WGPG Help Menu ] - - -"));
	}

	@Test
	public void reloadReadsChangedConfig() throws Exception {
		StandInServer server = start();
		// Written after start() has enabled the plug-in, so the reload line is what brings
		// add-as-owner: true into effect before region r is made.
		config("add-as-owner: true");
		String printed = run(server, "join alice world 0 0 wgpg.generate wgpg.reload", "alice /wgpg reload", "alice /wgpg r 5 3 0 0 10");
		assertTrue(printed.contains("[alice] WGPG configuration reloaded!"));
		assertEquals("[alice]", region("world", "r").get("owners").toString());
		assertEquals("[]", region("world", "r").get("members").toString());
	}

	@Test
	public void playerMakesRegionAroundSelfOrGivenSpot() throws Exception {
		config("add-as-member: true");
		String printed = run(start(), "join alice world 3 7 wgpg.generate", "alice /wgpg spawn 10 4 0 5 60",
				"alice /wgpg far 10 4 0 0 10 100 -50 nether");
		assertEquals(2, count(printed, "[alice] Region successfully created!"));
		// alice stands at (3, 7), and radius 10 with 4 points and offset 0 steps 90 degrees from
		// +x: (13, 7), (3, 17), (-7, 7), (3, -3).
		assertEquals("[[13, 7], [3, 17], [-7, 7], [3, -3]]", points("spawn").toString());
		assertEquals(5, region("world", "spawn").get("min-y"));
		assertEquals(60, region("world", "spawn").get("max-y"));
		assertEquals("[alice]", region("world", "spawn").get("members").toString());
		assertEquals("[[110, -50], [100, -40], [90, -50], [100, -60]]", region("nether", "far").get("points").toString());
	}

	@Test
	public void consoleNeedsAllNineArguments() throws Exception {
		String printed = run(start(), "wgpg short 20 8 45 0 255 100 100", "wgpg town 20 8 45 0 255 100 100 world");
		assertTrue(printed.contains(USAGE));
		assertNull(region("world", "short"));
		assertEquals(8, points("town").size());
		// Centre (100, 100), radius 20, offset 45: 20 × cos 45° ≈ 14.1 rounds to 14, giving (114,
		// 114) for the first of 8 points.
		assertEquals("[114, 114]", points("town").get(0).toString());
	}

	@Test
	public void playerRefusals() throws Exception {
		// eve joined with no permissions, and each of bob's lines breaks one rule: radius 0, 1
		// point, 361 points, an unknown world, a non-number, too few or too many arguments.
		String printed = run(start(), "join eve world 0 0", "eve /wgpg help", "eve /wgpg reload", "eve /wgpg a 5 4 0 0 10",
				"join bob world 0 0 wgpg.generate", "bob /wgpg a 0 4 0 0 10", "bob /wgpg a 5 1 0 0 10", "bob /wgpg a 5 361 0 0 10",
				"bob /wgpg a 5 4 0 0 10 0 0 mars", "bob /wgpg a x 4 0 0 10", "bob /wgpg a 5 4 0 0", "bob /wgpg a 5 4 0 0 10 0 0 world 1");
		assertEquals(3, count(printed, "[eve] You do not have access to that command."));
		for (String message : new String[] {"Invalid radius: 0", "You must have at least 2 points!",
				"You can't have more than 360 points!", "Invalid world: mars", "Invalid arguments!"}) {
			assertTrue(message, printed.contains("[bob] " + message));
		}
		assertEquals(3, count(printed, "[bob] " + USAGE));
		assertFalse(new File(tmp.getRoot(), "plugins/WorldGuard/worlds").exists());
	}

	@Test
	public void existingRegionName() throws Exception {
		String printed = run(start(), "join alice world 0 0 wgpg.generate", "alice /wgpg a 5 4 0 0 10", "alice /wgpg a 5 5 0 0 10");
		assertTrue(printed.contains("[alice] You do not have permission to override existing regions."));
		assertEquals(4, points("a").size());
		// A new server over the same folder sees the saved region a. bob's override permission
		// lets him replace it, but the console is refused while override-existing-region is false.
		printed = run(start(), "join bob world 0 0 wgpg.generate wgpg.generate.override", "bob /wgpg a 5 6 0 0 10",
				"wgpg a 5 7 0 0 10 0 0 world");
		assertTrue(printed.contains("The region 'a' already exists!"));
		assertEquals(6, points("a").size());
		// Written before the next start(), so that server's plug-in reads it.
		config("override-existing-region: true");
		run(start(), "wgpg a 5 8 0 0 10 0 0 world");
		assertEquals(8, points("a").size());
	}
}
