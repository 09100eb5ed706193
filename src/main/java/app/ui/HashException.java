package app.ui;

/**
 * The content does not match its hash.
 */
public class HashException extends Exception {
	public HashException(String message) {
		super(message);
	}
}
