package app.ui;

/**
 * The path does not exist.
 */
public class PathNotFoundException extends Exception {
	public PathNotFoundException(String message) {
		super(message);
	}
}
