package app.ui;

/**
 * No writable storage server is online.
 */
public class NoWritableBoxesOnlineException extends Exception {
	public NoWritableBoxesOnlineException(String message) {
		super(message);
	}
}
