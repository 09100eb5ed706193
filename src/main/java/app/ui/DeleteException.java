package app.ui;

/**
 * The item could not be deleted.
 */
public class DeleteException extends Exception {
	public DeleteException(String message) {
		super(message);
	}
}
