package app.ui;

/**
 * What an entry of a sync is expected to be: a file or a folder.
 */
public enum SyncMode {
	FILE, FOLDER;

	public boolean isFileMode() {
		return this == FILE;
	}
}
