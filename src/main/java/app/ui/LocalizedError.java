package app.ui;

/**
 * An error event whose message is shown to the user.
 */
public abstract class LocalizedError extends ErrorEvent {
	public LocalizedError(String message) {
		super(message);
	}
}
