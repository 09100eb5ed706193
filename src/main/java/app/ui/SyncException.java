package app.ui;

/**
 * The synchronisation failed.
 */
public class SyncException extends Exception {
	public SyncException(String message) {
		super(message);
	}
}
