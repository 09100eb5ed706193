package app.ui;

/**
 * The item is skipped.
 */
public class SkipItemException extends RuntimeException {
	public SkipItemException(String message) {
		super(message);
	}
}
