package app.ui;

/**
 * Raised by an error handler when a store is beyond repair; the store then empties itself.
 */
public class ReadException extends Exception {
	public ReadException(Throwable cause) {
		super(cause);
	}
}
