package app.ui;

/**
 * The request does not fit the current state of the item.
 */
public class InvalidStateException extends StatusFailureException {
	public InvalidStateException(String message) {
		super(message);
	}

	public InvalidStateException(String message, Throwable cause) {
		super(message, cause);
	}
}
