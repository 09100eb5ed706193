/*
 * Runs the permissions pane refresh again as the second step of a retry.
 */
package app.ui;

class RetryRefreshTask implements Runnable {
	final RetryLoadTask owner;
	RetryRefreshTask(RetryLoadTask task) {
		owner=task;
	}

	public void run() {
		owner.owner.refresh();
	}
}
