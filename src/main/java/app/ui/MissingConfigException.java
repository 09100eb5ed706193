package app.ui;

/**
 * The configuration the request needs is missing.
 */
public class MissingConfigException extends StatusFailureException {
	public MissingConfigException(String message) {
		super(message);
	}

	public MissingConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
