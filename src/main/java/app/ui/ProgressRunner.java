package app.ui;

/**
 * Runs the task of a progress dialog on its own thread.
 */
class ProgressRunner implements Runnable {

	private final ProgressDialog dialog;

	ProgressRunner(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		dialog.runTask();
	}
}
