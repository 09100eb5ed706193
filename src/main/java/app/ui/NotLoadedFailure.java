package app.ui;

/**
 * The item has not been loaded yet.
 */
public class NotLoadedFailure extends Failure {
	public NotLoadedFailure(Object entry) {
		super("not loaded: " + entry);
	}
}
