// Stand-in for a plug-in's config.yml, read with snakeyaml; a missing file is an empty configuration.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration extends ConfigurationSection {

	public FileConfiguration(File file) {
		super(load(file));
	}

	private static Map<?, ?> load(File file) {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			Object values = new Yaml().load(reader);
			return values instanceof Map ? (Map<?, ?>) values : new HashMap<>();
		} catch (IOException e) {
			return new HashMap<>();
		}
	}
}
