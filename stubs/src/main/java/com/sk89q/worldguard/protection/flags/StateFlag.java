// Stand-in for a WorldGuard flag that is ALLOW or DENY.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {

	public enum State {
		ALLOW, DENY
	}

	/** def is the state of a region where the flag is unset; nothing here reads it. */
	public StateFlag(String name, boolean def) {
		super(name);
	}
}
