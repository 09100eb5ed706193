package app.ui;

/**
 * How a file view shows its items.
 */
public enum ViewMode {
	NAME, DETAILS, THUMBNAILS
}
