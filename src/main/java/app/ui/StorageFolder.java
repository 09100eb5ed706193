package app.ui;

import java.io.File;

/**
 * A folder of the mounted storage on the local disk.
 */
public class StorageFolder {
	private final File folder;

	public StorageFolder(File folder) {
		this.folder = folder;
	}

	public File getFile() {
		return folder;
	}

	@Override
	public String toString() {
		return folder.getPath();
	}
}
