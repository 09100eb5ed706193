package app.ui;

/**
 * The content has no context to be read in.
 */
public class ContextException extends Exception {
	public ContextException(String message) {
		super(message);
	}
}
