package app.ui;

/**
 * The data is in a format the service does not support.
 */
public class UnsupportedFormatException extends StatusFailureException {
	public UnsupportedFormatException(String message) {
		super(message);
	}

	public UnsupportedFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
