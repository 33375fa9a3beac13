// Stand-in for WorldGuard's YAML layouts; EXTENDED writes block style.
package com.sk89q.util.yaml;

public enum YAMLFormat {
	EXTENDED
}
