package app.ui;

/**
 * An internal error of the service.
 */
public class InternalException extends Exception {
	public InternalException(String message) {
		super(message);
	}
}
