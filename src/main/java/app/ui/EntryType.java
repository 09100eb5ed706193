package app.ui;

/**
 * The kinds of entries of the virtual drive.
 */
public enum EntryType {
	FILE, FOLDER
}
