/*
 * A status failure raised when the service reports corrupt data, with or without a cause.
 */
package app.ui;

/**
 * The service found corrupt data.
 */
public class DataCorruptionException extends StatusFailureException {
	public DataCorruptionException(String message) {
		super(message);
	}

	public DataCorruptionException(String message, Throwable cause) {
		super(message, cause);
	}
}
