package app.ui;

/**
 * Why a store no longer serves calls.
 */
public class CloseReason extends RuntimeException {
	public CloseReason(String message) {
		super(message);
	}

	public CloseReason(String message, Throwable cause) {
		super(message, cause);
	}
}
