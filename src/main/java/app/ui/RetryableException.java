package app.ui;

/**
 * A failure that may go away when the request is tried again.
 */
public class RetryableException extends Exception {
	public RetryableException(String message) {
		super(message);
	}
}
