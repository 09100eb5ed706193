/*
 * FileFilter that accepts a file only when it contains an existing subdirectory with the
 * configured name.
 */
package app.ui;

import java.io.File;
import java.io.FileFilter;

class DirectoryFilter implements FileFilter {
	@Override
	public boolean accept(File a) {
		File dir = new File(a, name);
		return dir.exists() && dir.isDirectory();
	}

	DirectoryFilter(FileScanner outer, String dir) {
		scanner = outer;
		name = dir;
	}
	
	final FileScanner scanner;
	private final String name;
}
