package app.ui;

/**
 * The node is in a state that does not allow the operation.
 */
public class NodeStateException extends Exception {
	public NodeStateException(String message) {
		super(message);
	}
}
