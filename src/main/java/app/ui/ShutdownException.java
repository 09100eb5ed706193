package app.ui;

/**
 * The action stopped because the client is shutting down or the account cannot be used.
 */
public class ShutdownException extends ActionException {
	public ShutdownException(String message, boolean technical) {
		super(message, technical);
	}
}
