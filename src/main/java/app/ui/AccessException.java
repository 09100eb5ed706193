package app.ui;

/**
 * An item could not be reached. Unchecked: the device registry lets it escape undeclared.
 */
public class AccessException extends RuntimeException {
	private int code;

	public AccessException() {
	}

	public AccessException(Throwable cause) {
		super(cause);
	}

	/**
	 * An access failure of the given kind, found where source marks.
	 */
	public AccessException(ErrorSource source, String message, int code) {
		super(message, source);
		this.code = code;
	}

	/** Whether the item is gone: deleted on the service. */
	public boolean isDeleted() {
		return getCause() instanceof DeletedFailure || getCause() instanceof StorageException2 && ((StorageException2) getCause()).isDeleted();
	}
}
