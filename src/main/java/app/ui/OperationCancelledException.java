package app.ui;

/**
 * The operation was cancelled.
 */
public class OperationCancelledException extends Exception {
	public OperationCancelledException(String message) {
		super(message);
	}
}
