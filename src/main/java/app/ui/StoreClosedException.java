package app.ui;

/**
 * Thrown by every call on a store after it was closed or abandoned.
 */
public class StoreClosedException extends CloseReason {
	public StoreClosedException(String message) {
		super(message);
	}

	private StoreClosedException(CloseReason reason) {
		super(reason.getMessage(), reason);
	}

	public static StoreClosedException from(CloseReason reason) {
		if (reason instanceof StoreClosedException) {
			return (StoreClosedException) reason;
		}
		return new StoreClosedException(reason);
	}
}
