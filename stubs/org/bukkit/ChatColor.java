// Stand-in for the Bukkit server API: the chat colours the plug-in uses.
package org.bukkit;

public enum ChatColor {
	DARK_RED('4'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
