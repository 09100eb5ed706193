package app.ui;

/**
 * The file operations of the virtual drive that the operations log delays.
 */
public enum OperationType {
	CREATE, FLUSH, RENAME, DELETE
}
