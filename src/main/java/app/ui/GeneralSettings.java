/*
 * Keeps exported folders as their "type:id" strings. The set is loaded at construction from a
 * comma-separated setting and written back the same way by save. Insertion order is kept and
 * duplicates collapse.
 */
package app.ui;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The folders the user exported to local folders, kept in the setting "export.folders".
 */
public class GeneralSettings {

	private final Set folders = new LinkedHashSet();

	public GeneralSettings() {
		String saved = AppContext2.properties.getProperty("export.folders", "");
		for (String key : saved.split(",")) {
			// Splitting an empty setting yields one empty string, which is skipped here.
			if (!key.isEmpty()) {
				folders.add(key);
			}
		}
	}

	public synchronized void add(FolderRef folder) {
		folders.add(folder.toString());
	}

	public synchronized boolean contains(FolderRef folder) {
		return folders.contains(folder.toString());
	}

	synchronized void save() {
		AppContext2.properties.saveProperty("export.folders", String.join(",", folders));
	}
}
