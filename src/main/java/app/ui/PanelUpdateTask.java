package app.ui;

/**
 * Adds the sections that have content now and shows the tree again.
 */
class PanelUpdateTask implements Runnable {

	final NavigationPanel panel;

	PanelUpdateTask(NavigationPanel panel) {
		this.panel = panel;
	}

	public void run() {
		if (!panel.isDisposed()) {
			panel.populateTree();
			panel.refreshTree();
		}
	}
}
