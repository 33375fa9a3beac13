// Stand-in for a WorldGuard region flag, known by its name.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {

	private final String name;

	public Flag(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
