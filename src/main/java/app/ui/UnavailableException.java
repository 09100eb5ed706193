package app.ui;

/**
 * The service or item is not available right now.
 */
public class UnavailableException extends Exception {
	public UnavailableException(String message) {
		super(message);
	}
}
