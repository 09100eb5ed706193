package app.ui;

import java.io.File;

/**
 * Lists the file system roots, the top of a driver without a mount point.
 */
class RootsIterator extends FileListCursor {
	private final File[] roots = FileSystemDriver.listRoots();

	RootsIterator(FileSystemDriver driver) {
		super(driver);
	}

	protected File nextFile() {
		return position < roots.length ? roots[position++] : null;
	}
}
