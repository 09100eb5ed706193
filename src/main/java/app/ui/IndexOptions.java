package app.ui;

import java.io.File;

/**
 * How a search index is built: down the whole tree or the folder alone, and the folder where
 * built indexes are kept for the next start.
 */
public class IndexOptions {
	private final File cacheFolder;
	private final boolean recursive;

	public IndexOptions(File cacheFolder, boolean recursive) {
		this.cacheFolder = cacheFolder;
		this.recursive = recursive;
	}

	public File getCacheFolder() {
		return cacheFolder;
	}

	public boolean isRecursive() {
		return recursive;
	}
}
