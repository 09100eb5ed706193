package app.ui;

/**
 * A sync task stopped with a message for the user.
 */
public class AppNotification extends RuntimeException {
	public AppNotification(String message) {
		super(message);
	}
}
