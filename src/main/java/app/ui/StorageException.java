package app.ui;

/**
 * A failure of the storage layer: reading or writing items, their content or their records.
 */
public class StorageException extends RuntimeException {
	public StorageException(String message) {
		super(message);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}
}
