package app.ui;

/**
 * The operation was aborted.
 */
public class AbortException extends Exception {
	public AbortException(String message) {
		super(message);
	}
}
