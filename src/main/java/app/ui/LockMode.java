package app.ui;

/**
 * Whether a traversal locks a record while it works on it.
 */
public enum LockMode {
	NONE, LOCK
}
