package app.ui;

/**
 * A call to a device service failed because the device could not be reached.
 */
public class ConnectionFailure extends RuntimeException {
	public ConnectionFailure(String message) {
		super(message);
	}

	public ConnectionFailure(String message, Throwable cause) {
		super(message, cause);
	}
}
