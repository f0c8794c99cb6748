// GameCircle SDK stand-in (see README): a player; the local one is this machine's user.
package com.amazon.ags.api.profiles;

public class Player {
	public static final Player LOCAL = new Player(System.getProperty("user.name"));

	private final String alias;

	public Player(String alias) {
		this.alias = alias;
	}

	public String getAlias() {
		return alias;
	}
}
