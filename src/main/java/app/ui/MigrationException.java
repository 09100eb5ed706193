package app.ui;

/**
 * Stored data could not be converted to the current format.
 */
public class MigrationException extends Exception {
	public MigrationException(String message) {
		super(message);
	}
}
