package app.ui;

/**
 * The element was not found.
 */
public class ElementNotFoundException extends Exception {
	public ElementNotFoundException(String message) {
		super(message);
	}
}
