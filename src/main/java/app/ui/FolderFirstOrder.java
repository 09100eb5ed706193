package app.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files with the folders first, each part by name ignoring case.
 */
class FolderFirstOrder implements Comparator {

	public int compare(Object first, Object second) {
		File a = (File) first;
		File b = (File) second;
		if (a.isDirectory() != b.isDirectory()) {
			return a.isDirectory() ? -1 : 1;
		}
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
