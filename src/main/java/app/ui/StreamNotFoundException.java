package app.ui;

/**
 * The stream does not exist.
 */
public class StreamNotFoundException extends Exception {
	public StreamNotFoundException(String message) {
		super(message);
	}
}
