package app.ui;

/**
 * The requested item was not found.
 */
public class NotFoundException extends Exception {
	public NotFoundException(String message) {
		super(message);
	}
}
