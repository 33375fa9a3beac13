// Stand-in for a node of a YAML document in WorldGuard's YAML util; a path is a key of this node.
package com.sk89q.util.yaml;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YAMLNode {

	protected Map<String, Object> root;

	public YAMLNode(Map<String, Object> root) {
		this.root = root;
	}

	public Object getProperty(String path) {
		return root.get(path);
	}

	public void setProperty(String path, Object value) {
		root.put(path, value);
	}

	public String getString(String path, String def) {
		Object value = getProperty(path);
		return value == null ? def : value.toString();
	}

	@SuppressWarnings("unchecked")
	public YAMLNode getNode(String path) {
		Object value = getProperty(path);
		return value instanceof Map ? new YAMLNode((Map<String, Object>) value) : null;
	}

	/** The maps of the list at path as nodes, or def when there is no list. */
	@SuppressWarnings("unchecked")
	public List<YAMLNode> getNodeList(String path, List<YAMLNode> def) {
		Object value = getProperty(path);
		if (!(value instanceof List)) {
			return def;
		}
		List<YAMLNode> nodes = new ArrayList<>();
		for (Object each : (List<?>) value) {
			if (each instanceof Map) {
				nodes.add(new YAMLNode((Map<String, Object>) each));
			}
		}
		return nodes;
	}
}
