package app.ui;

/**
 * The token of the request has expired.
 */
public class ExpiredTokenException extends StatusFailureException {
	public ExpiredTokenException(String message) {
		super(message);
	}

	public ExpiredTokenException(String message, Throwable cause) {
		super(message, cause);
	}
}
