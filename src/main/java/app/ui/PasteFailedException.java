package app.ui;

/**
 * The items could not be pasted.
 */
public class PasteFailedException extends Exception {
	public PasteFailedException(String message) {
		super(message);
	}
}
