package app.ui;

/**
 * No server matches the request.
 */
public class NoMatchingServerException extends Exception {
	public NoMatchingServerException(String message) {
		super(message);
	}
}
