package app.ui;

/**
 * Fills the tree once the client is initialized.
 */
class DeferredPopulateTask implements Runnable {

	final NavigationPanel panel;

	DeferredPopulateTask(NavigationPanel panel) {
		this.panel = panel;
	}

	public void run() {
		if (!panel.isDisposed()) {
			panel.populateTree();
		}
	}
}
