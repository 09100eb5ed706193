package app.ui;

/**
 * Shows the session of the user logged in now, or none.
 */
class ShowSessionTask implements Runnable {

	private final BrowserView view;

	ShowSessionTask(BrowserView view) {
		this.view = view;
	}

	public void run() {
		if (QueryDispatcher.getSession().isLoggedIn()) {
			view.showSession();
		} else {
			view.hideSession();
		}
	}
}
