package app.ui;

/**
 * A service of the client could not be reached.
 */
public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}

	public ServiceException(Throwable cause) {
		super(cause);
	}
}
