package app.ui;

/**
 * A failed request on an item, as reported to the item and its listeners.
 */
public class Failure extends Exception {
	public Failure(String message) {
		super(message);
	}

	public Failure(String message, Throwable cause) {
		super(message, cause);
	}

	public boolean isFatal() {
		return false;
	}
}
