package app.ui;

/**
 * How far the view of an item got in reading it.
 */
public enum LoadState {
	LOADING, OK, ERROR
}
