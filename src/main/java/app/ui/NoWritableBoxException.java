package app.ui;

/**
 * No storage server can be written.
 */
public class NoWritableBoxException extends Exception {
	public NoWritableBoxException(String message) {
		super(message);
	}
}
