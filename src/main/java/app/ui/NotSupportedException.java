package app.ui;

/**
 * The service does not support the request.
 */
public class NotSupportedException extends StatusFailureException {
	public NotSupportedException(String message) {
		super(message);
	}

	public NotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}
}
