package app.ui;

/**
 * The item is skipped.
 */
public class SkipItemException extends Exception {
	public SkipItemException(String message) {
		super(message);
	}
}
