package app.ui;

/**
 * The client is not connected to the service.
 */
public class DisconnectedException extends StatusFailureException {
	public DisconnectedException(String message) {
		super(message);
	}

	public DisconnectedException(String message, Throwable cause) {
		super(message, cause);
	}
}
