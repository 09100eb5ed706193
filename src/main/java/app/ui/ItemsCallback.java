/*
 * Stores the stamp and the stamped items delivered for a folder key, then wakes threads waiting on
 * this object. Errors and invalid-argument notices are passed to the task. The stamp stays -1
 * until setItems runs.
 */
package app.ui;

class ItemsCallback implements ItemsListener {

	final AbstractSyncTask task;
	private int stamp;
	private StampedItem[] items;

	ItemsCallback(AbstractSyncTask task) {
		this.task = task;
		this.stamp = -1;
	}

	public void forwardError(ErrorEvent event) {
		task.handleWarning(event);
	}

	public void logDebug(InvalidArgumentException e) {
		task.getLog().debug("", e);
	}

	public synchronized void setItems(FolderRef key, int stamp, StampedItem[] items) {
		this.stamp = stamp;
		this.items = items;
		// Wakes every thread blocked in wait on this callback's monitor.
		notifyAll();
	}

	public int getStamp() {
		return stamp;
	}

	public StampedItem[] getItems() {
		return items;
	}

}
