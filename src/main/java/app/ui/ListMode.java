package app.ui;

/**
 * Which children a listing holds.
 */
public enum ListMode {
	/** Files and folders. */
	DEFAULT,
	FOLDERS_ONLY
}
