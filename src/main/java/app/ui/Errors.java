package app.ui;

/**
 * Turns the failure of an item request into the unchecked StorageException2 its callers handle.
 */
public final class Errors {

	private Errors() {
	}

	public static StorageException2 wrap(Failure failure) {
		return new StorageException2(failure, failure.getMessage());
	}

	/** Any other exception a storage call ended in. */
	public static StorageException2 wrap(Exception e) {
		return e instanceof Failure ? wrap((Failure) e) : new StorageException2(e, e.getMessage());
	}
}
