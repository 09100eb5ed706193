package app.ui;

/**
 * The item is locked by someone else.
 */
public class LockConflictException extends StatusFailureException {
	public LockConflictException(String message) {
		super(message);
	}

	public LockConflictException(String message, Throwable cause) {
		super(message, cause);
	}
}
