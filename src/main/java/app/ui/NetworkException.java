package app.ui;

/**
 * The network failed during the request.
 */
public class NetworkException extends StatusFailureException {
	public NetworkException(String message) {
		super(message);
	}

	public NetworkException(String message, Throwable cause) {
		super(message, cause);
	}
}
