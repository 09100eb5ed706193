package app.ui;

/**
 * The change conflicts with the current state of the item.
 */
public class ConflictException extends Exception {
	public ConflictException(String message) {
		super(message);
	}

	public ConflictException(Object node, Object key) {
		super("conflict at " + node + " (" + key + ")");
	}
}
