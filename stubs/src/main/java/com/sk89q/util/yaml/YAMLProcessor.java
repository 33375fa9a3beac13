// Stand-in for WorldGuard's YAML file reader and writer, over snakeyaml.
package com.sk89q.util.yaml;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YAMLProcessor extends YAMLNode {

	private final File file;

	public YAMLProcessor(File file, boolean writeDefaults, YAMLFormat format) {
		super(new LinkedHashMap<>());
		this.file = file;
	}

	/** Reads the file; a missing or unreadable one throws IOException. */
	@SuppressWarnings("unchecked")
	public void load() throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			Object values = new Yaml().load(reader);
			root = values instanceof Map ? (Map<String, Object>) values : new LinkedHashMap<>();
		}
	}

	/** Writes the file, making its folders; false when it cannot be written. */
	public boolean save() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		try (Writer writer = Files.newBufferedWriter(file.toPath())) {
			new Yaml(options).dump(root, writer);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
