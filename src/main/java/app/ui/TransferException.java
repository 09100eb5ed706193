package app.ui;

/**
 * A transfer failed.
 */
public class TransferException extends Exception {
	public TransferException(String message) {
		super(message);
	}
}
