package app.ui;

/**
 * The file handle is closed.
 */
public class ClosedHandleException extends RuntimeException {
	public ClosedHandleException(String message) {
		super(message);
	}
}
