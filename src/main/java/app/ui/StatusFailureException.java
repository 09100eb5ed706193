package app.ui;

/**
 * The service reported a failure status for a request.
 */
public class StatusFailureException extends RuntimeException {
	public StatusFailureException(String message) {
		super(message);
	}

	public StatusFailureException(String message, Throwable cause) {
		super(message, cause);
	}
}
