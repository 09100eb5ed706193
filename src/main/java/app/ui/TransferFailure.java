package app.ui;

/**
 * The items could not be moved or linked.
 */
public class TransferFailure extends StatusFailureException {
	public TransferFailure(String message) {
		super(message);
	}

	public TransferFailure(String message, Throwable cause) {
		super(message, cause);
	}
}
