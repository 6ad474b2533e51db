// Stand-in for WorldGuard: the names of a region's owners or members.
package com.sk89q.worldguard.domains;

import java.util.LinkedHashSet;
import java.util.Set;

import com.sk89q.worldguard.LocalPlayer;

public class DefaultDomain {
	private final Set<String> players = new LinkedHashSet<String>();

	public void addPlayer(LocalPlayer player) {
		players.add(player.getName());
	}

	public Set<String> getPlayers() {
		return players;
	}
}
