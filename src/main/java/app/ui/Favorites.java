/*
 * Keeps favorite items as a comma-separated list of item keys in the settings; each call reads the
 * list again, so no copy stays in memory.
 */
package app.ui;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The items the user marked as favorites, kept in the settings by their keys.
 */
public class Favorites {

	private static final String KEY = "favorites";

	private static Set keys() {
		String saved = AppContext2.properties.getProperty(KEY, "");
		Set keys = new LinkedHashSet(Arrays.asList(saved.split(",")));
		// Splitting an empty setting yields one empty string, removed here so the set is empty.
		keys.remove("");
		return keys;
	}

	public static boolean isFavorite(FileNode node) {
		return keys().contains(node.getKey().toString());
	}

	public static synchronized void toggle(FileNode node) {
		Set keys = keys();
		String key = node.getKey().toString();
		// A key that was absent is added, a present one removed.
		if (!keys.remove(key)) {
			keys.add(key);
		}
		AppContext2.properties.saveProperty(KEY, String.join(",", keys));
	}
}
