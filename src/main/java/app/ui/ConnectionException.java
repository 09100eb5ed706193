package app.ui;

/**
 * No connection to the service could be made.
 */
public class ConnectionException extends RuntimeException {
	public ConnectionException(String message) {
		super(message);
	}

	public ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
