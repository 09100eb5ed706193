/*
 * Runs a delete job for the item's record on a daemon thread that start creates; the listener, if
 * set beforehand, gets onComplete or onError, and await joins that thread.
 */
package app.ui;

/**
 * Removes an item from its folder in the background; the listener hears how it ended and await
 * waits for it.
 */
public class RemoveOperation implements Runnable {
	private final Descriptor item;
	private final Descriptor folder;
	private final String comment;
	private final FolderRef key;
	private SyncCallback listener;
	private Thread thread;

	public RemoveOperation(Descriptor item, Descriptor folder, String comment, FolderRef key) {
		this.item = item;
		this.folder = folder;
		this.comment = comment;
		this.key = key;
	}

	public void setListener(SyncCallback listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		thread = new Thread(this, "Remove " + key);
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		DeleteItemsTask.DeleteJob job = new DeleteItemsTask.DeleteJob(item.getRecord());
		job.execute();
		if (listener != null) {
			if (job.getFailure() == null) {
				listener.onComplete(job);
			} else {
				// The job's failure is wrapped in a BackupException that keeps its message and
				// cause.
				listener.onError(job, new BackupException(job.getFailure().getMessage(), job.getFailure()));
			}
		}
	}

	/** Waits until the removal ended. */
	public void await() {
		Thread t;
		// Reading the thread under the lock pairs with start, which sets it under the same lock.
		synchronized (this) {
			t = thread;
		}
		// Before start there is no thread, so await returns at once.
		if (t == null) {
			return;
		}
		try {
			t.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers still see it.
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public String toString() {
		return "remove " + key + " from " + (folder == null ? null : folder.getKey()) + (comment.isEmpty() ? "" : " (" + comment + ")");
	}
}
