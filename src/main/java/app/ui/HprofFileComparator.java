package app.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Orders heap dumps newest first: their names end in the time they were enabled.
 */
class HprofFileComparator implements Comparator<File> {

	@Override
	public int compare(File a, File b) {
		return b.getName().compareTo(a.getName());
	}
}
