package app.ui;

/**
 * The user could not be authenticated.
 */
public class AuthenticationException extends StatusFailureException {
	public AuthenticationException(String message) {
		super(message);
	}

	public AuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}
}
