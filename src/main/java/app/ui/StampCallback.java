/*
 * Records one delivered stamp, which is -1 until setStamp runs, and wakes threads waiting on this
 * object. Errors are forwarded to the task.
 */
package app.ui;

class StampCallback implements StampListener {

	final AbstractSyncTask task;
	private int stamp;

	StampCallback(AbstractSyncTask task) {
		this.task = task;
		this.stamp = -1;
	}

	public void forwardError(ErrorEvent event) {
		task.handleWarning(event);
	}

	public void logDebug(InvalidArgumentException e) {
		task.getLog().debug("", e);
	}

	public synchronized void setStamp(int stamp) {
		this.stamp = stamp;
		notifyAll();
	}

	public int getStamp() {
		return stamp;
	}

}
