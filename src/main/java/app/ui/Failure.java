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

	/** A failure the work can go on after, leaving the item out. */
	public boolean isRecoverable() {
		return !isFatal();
	}

	private FolderRef key;

	/** The key of the item the request was for, when known. */
	public FolderRef getKey() {
		return key;
	}

	public FolderRef getId() {
		return key;
	}

	public Failure setKey(FolderRef key) {
		this.key = key;
		return this;
	}

	/** How the item's listeners are told about it. */
	public ChangeType getChangeType() {
		return ChangeType.ERROR;
	}
}
