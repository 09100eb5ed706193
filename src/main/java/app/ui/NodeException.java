package app.ui;

/**
 * A node could not be read.
 */
public class NodeException extends Exception {
	public NodeException(String message) {
		super(message);
	}
}
