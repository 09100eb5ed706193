package app.ui;

/**
 * The block server has no room left.
 */
public class BlockServerFullException extends Exception {
	public BlockServerFullException(String message) {
		super(message);
	}
}
