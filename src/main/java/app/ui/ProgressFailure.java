package app.ui;

/**
 * A request failed while the item is still being changed; the cached item stays valid.
 */
public class ProgressFailure extends Failure {
	public ProgressFailure(String message) {
		super(message);
	}
}
