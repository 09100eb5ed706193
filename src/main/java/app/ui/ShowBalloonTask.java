package app.ui;

/**
 * Shows a notification balloon on the UI thread.
 */
class ShowBalloonTask implements Runnable {

	private final NotificationBalloon balloon;

	ShowBalloonTask(NotificationBalloon balloon) {
		this.balloon = balloon;
	}

	public void run() {
		balloon.open(AppContext.getDisplay());
	}
}
