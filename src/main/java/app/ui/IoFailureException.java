package app.ui;

/**
 * A file service could not carry out a read or write.
 */
public class IoFailureException extends RuntimeException {
	public IoFailureException(String message, Throwable cause) {
		super(message, cause);
	}
}
