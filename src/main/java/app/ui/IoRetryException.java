package app.ui;

/**
 * Reading or writing failed even after retrying.
 */
public class IoRetryException extends ActionException {
	public IoRetryException(String message) {
		super(message);
	}

	public IoRetryException(String message, Throwable cause) {
		super(message, cause);
	}
}
