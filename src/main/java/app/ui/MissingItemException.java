package app.ui;

/**
 * An item that must exist was not found.
 */
public class MissingItemException extends Exception {
	public MissingItemException(Object itemId) {
		super("missing item: " + itemId);
	}
}
