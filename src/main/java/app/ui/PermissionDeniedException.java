package app.ui;

/**
 * The user may not do this.
 */
public class PermissionDeniedException extends StatusFailureException {
	public PermissionDeniedException(String message) {
		super(message);
	}

	public PermissionDeniedException(String message, Throwable cause) {
		super(message, cause);
	}
}
