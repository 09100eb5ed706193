/*
 * Refreshes the permissions pane once its rights have finished loading.
 */
package app.ui;

class RefreshAfterLoadTask implements Runnable {
	final LoadRightsTask owner;
	RefreshAfterLoadTask(LoadRightsTask task) {
		owner=task;
	}

	public void run() {
		owner.owner.refresh();
	}
}
