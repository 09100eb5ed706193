package app.ui;

/**
 * Shows an error in the error dialog of the window the user works in.
 */
class ShowErrorTask implements Runnable {

	private final ActionException error;

	ShowErrorTask(ActionException error) {
		this.error = error;
	}

	public void run() {
		new DialogController(AppContext.getActiveShell()).showAsync(error);
	}
}
