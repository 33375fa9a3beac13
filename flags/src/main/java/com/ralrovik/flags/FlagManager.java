/*
 * Registers custom flags with WorldGuard by replacing the public static DefaultFlag.flagsList
 * array through reflection, while keeping its own name-keyed map of the added flags. injectFlag
 * copies the current array into one a slot longer, puts the new flag last and writes it back with
 * ClassHacker.setStaticValue. injectFlags, called after the single injections, logs counts, writes
 * the array again and checks that no entry is null. Both methods print errors and do not rethrow
 * them.
 */
package com.ralrovik.flags;

import com.sk89q.worldguard.protection.flags.DefaultFlag;
import com.sk89q.worldguard.protection.flags.Flag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class FlagManager {

	/**
	 * Keyed by flag name, so a second flag with the same name replaces the first here, while
	 * injectFlag still appends it to flagsList again.
	 */
	public static HashMap<String, Flag<?>> customFlags = new HashMap<String, Flag<?>>();

	// INJECTS A SINGLE FLAG
	public static void injectFlag(Flag<?> flag) {
		try {
			customFlags.put(flag.getName(), flag);

			Field f = DefaultFlag.class.getField("flagsList");
			/* Grows the array by one, appends the flag
			 * and stores it into the static field flagsList. */
			Flag[] flags = new Flag[DefaultFlag.flagsList.length + 1];
			// With 40 entries, a 41-slot array gets entries 0 to 39 copied and the new flag at
			// index 40.
			System.arraycopy(DefaultFlag.flagsList, 0, flags, 0, DefaultFlag.flagsList.length);
			flags[DefaultFlag.flagsList.length] = flag;
			ClassHacker.setStaticValue(f, flags);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// INJECTS ALL FLAGS IN MEMORY
	public static void injectFlags() {
		System.out.println("=== INJECTING FLAGS ===");
		ArrayList<Flag<?>> list = getCustomFlags();
		System.out.println("Custom Flags: " + list.size());
		// Assumes each custom flag is already in flagsList, so the difference counts the others.
		System.out.println("Default Flags: " + (DefaultFlag.flagsList.length - list.size()));
		list.clear();
		try {
			Field f = DefaultFlag.class.getField("flagsList");
			Flag[] flags = new Flag[DefaultFlag.getFlags().length + list.size()]; // current flags + custom list...
			System.arraycopy(DefaultFlag.flagsList, 0, flags, 0, DefaultFlag.flagsList.length);
			for (int i = 0; i < list.size(); i++) {
				System.out.println("Injecting Flag: " + list.get(i).getName());
				flags[DefaultFlag.flagsList.length + i] = list.get(i);
			}
			ClassHacker.setStaticValue(f, flags);

			System.out.println("New Flags List: " + flags.length);
			ClassHacker.setStaticValue(f, flags);
			// A null slot throws, and the catch below prints it, so the "Done" line appears only
			// when every entry is set.
			for (int i = 0; i < DefaultFlag.getFlags().length; i++) {
				Flag<?> fl = DefaultFlag.getFlags()[i];
				if (fl == null) {
					throw new RuntimeException("Flag[" + i + "] is null");
				}
			}
			System.out.println("Done. FLAGS INJECTED...");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Matches by name rather than by identity and skips null slots.
	 */
	private static boolean getFlagFromList(Flag flag) {
		for (int i = 0; i < DefaultFlag.getFlags().length; i++) {
			if (DefaultFlag.getFlags()[i] != null) {
				if (DefaultFlag.getFlags()[i].getName().equals(flag.getName())) {
					return true;
				}
			}
		}
		return false;
	}
	
	// Checks if the flag is custom
	public boolean isFlagCustom(String flag) {
		return customFlags.containsKey(flag);
	}
	
	// Gets custom flags only
	public static ArrayList<Flag<?>> getCustomFlags() {
		// Returns a fresh list, so clearing it, as injectFlags does, leaves customFlags untouched.
		return new ArrayList<Flag<?>>(customFlags.values());
	}
	
}
