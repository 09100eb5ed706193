package app.ui;

/**
 * Stored data that cannot be read as a record.
 */
public class CorruptionException extends Exception {
	public CorruptionException(String message) {
		super(message);
	}
}
