package app.ui;

/**
 * There is no trash folder.
 */
public class NoTrashException extends Exception {
	public NoTrashException(String message) {
		super(message);
	}
}
