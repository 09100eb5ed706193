package app.ui;

/**
 * A folder listing came back empty.
 */
public class EmptyListingException extends RuntimeException {
	public EmptyListingException() {
		super("empty listing");
	}
}
