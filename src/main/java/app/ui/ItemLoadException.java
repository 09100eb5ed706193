package app.ui;

/**
 * An item could not be loaded.
 */
public class ItemLoadException extends RuntimeException {
	private final boolean itemExists;

	public ItemLoadException(String message, Throwable cause, boolean itemExists) {
		super(message, cause);
		this.itemExists = itemExists;
	}

	/** Whether the item exists and only its loading failed. */
	public boolean itemExists() {
		return itemExists;
	}

	/** A failure to load an existing item is worth reporting; a missing item is not. */
	public boolean isSevere() {
		return itemExists;
	}

	/** The store is closed, so nothing more can be loaded. */
	public boolean isFatal() {
		return getCause() instanceof CloseReason;
	}
}
