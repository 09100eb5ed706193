package app.ui;

/**
 * The request would exceed the storage quota.
 */
public class OverQuotaException extends StatusFailureException {
	public OverQuotaException(String message) {
		super(message);
	}

	public OverQuotaException(String message, Throwable cause) {
		super(message, cause);
	}
}
