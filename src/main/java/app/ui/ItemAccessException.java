package app.ui;

/**
 * An item could not be read or changed.
 */
public class ItemAccessException extends RuntimeException {
	private final boolean retryable;

	public ItemAccessException(String message, boolean retryable) {
		super(message);
		this.retryable = retryable;
	}

	public boolean isRetryable() {
		return retryable;
	}
}
