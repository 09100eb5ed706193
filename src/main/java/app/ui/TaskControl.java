package app.ui;

/**
 * The task a window runs in the background (downloading pasted links, for one), which the user
 * may stop.
 */
public class TaskControl {

	private Thread thread;
	private String name;
	private ItemOwner listener;

	void setListener(ItemOwner listener) {
		this.listener = listener;
	}

	/** The task started; it runs on the thread. */
	public void start(String taskName, Thread taskThread) {
		synchronized (this) {
			name = taskName;
			thread = taskThread;
		}
		changed();
	}

	public synchronized String getRunningTask() {
		return thread != null && thread.isAlive() ? name : null;
	}

	/** Stopping the task interrupts its thread. */
	public void setRunning(boolean running) {
		Thread current;
		synchronized (this) {
			current = thread;
			if (!running) {
				thread = null;
			}
		}
		if (!running && current != null) {
			current.interrupt();
		}
		changed();
	}

	private void changed() {
		if (listener != null) {
			listener.itemChanged(null);
		}
	}
}
