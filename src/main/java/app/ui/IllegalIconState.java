package app.ui;

/**
 * An operation this implementation does not offer.
 */
public class IllegalIconState extends RuntimeException {
	public IllegalIconState() {
	}
}
