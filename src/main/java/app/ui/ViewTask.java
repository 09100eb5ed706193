package app.ui;

/**
 * Hands work to the main window once it is there.
 */
class ViewTask implements Runnable {

	private final ErrorHandler handler;

	ViewTask(ErrorHandler handler) {
		this.handler = handler;
	}

	public void run() {
		ActionContext window = AppContext.getService(ActionContext.class);
		if (window != null) {
			handler.reportError(window);
		}
	}
}
