package app.ui;

/**
 * What happened in a folder of the item tree.
 */
public enum EventKind {
	ADDED, REMOVED, CHANGED, RENAMED
}
