package app.ui;

/**
 * Adds a section whose flag was just set, later on the UI thread.
 */
class DeferredRefreshTask implements Runnable {

	final NavigationPanel panel;

	DeferredRefreshTask(NavigationPanel panel) {
		this.panel = panel;
	}

	public void run() {
		if (!panel.isDisposed()) {
			panel.populateTree();
		}
	}
}
