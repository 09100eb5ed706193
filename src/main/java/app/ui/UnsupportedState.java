package app.ui;

/**
 * An operation that is not supported in the current state.
 */
public class UnsupportedState extends RuntimeException {
	public UnsupportedState() {
	}
}
