package app.ui;

/**
 * A node could not be loaded.
 */
public class NodeLoadException extends Exception {
	public NodeLoadException(String message) {
		super(message);
	}
}
