// Stand-in for a section of a YAML configuration; a path is a key of this section.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

	private final Map<?, ?> values;

	public ConfigurationSection(Map<?, ?> values) {
		this.values = values;
	}

	/** The keys of this section (deep is not followed). */
	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		for (Object key : values.keySet()) {
			keys.add(String.valueOf(key));
		}
		return keys;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = values.get(path);
		return value instanceof Map ? new ConfigurationSection((Map<?, ?>) value) : null;
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		return getInt(path, 0);
	}

	public int getInt(String path, int def) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		for (Object value : list(path)) {
			// Every element is kept here; Bukkit keeps only strings and primitive wrappers,
			// skipping null and maps.
			list.add(String.valueOf(value));
		}
		return list;
	}

	public List<Integer> getIntegerList(String path) {
		List<Integer> list = new ArrayList<>();
		for (Object value : list(path)) {
			// Strings such as "5" are dropped here; Bukkit parses them.
			if (value instanceof Number) {
				list.add(((Number) value).intValue());
			}
		}
		return list;
	}

	private List<?> list(String path) {
		Object value = values.get(path);
		return value instanceof List ? (List<?>) value : new ArrayList<>();
	}
}
