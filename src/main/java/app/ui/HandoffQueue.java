package app.ui;

/**
 * One upload piece a worker has claimed ahead of its current work; abort and poll give it back.
 */
public class HandoffQueue {
	private final WorkerThread worker;
	private UploadPiece entry;

	HandoffQueue(WorkerThread worker) {
		this.worker = worker;
	}

	synchronized void offer(UploadPiece work) {
		assert entry == null;
		entry = work;
	}

	synchronized boolean isEmpty() {
		return entry == null;
	}

	public synchronized UploadPiece poll() {
		UploadPiece work = entry;
		entry = null;
		return work;
	}

	/**
	 * Returns a claimed piece of the blob to the queue, where it is found skippable.
	 */
	public void abort(ContentKey blob) {
		UploadPiece work;
		synchronized (this) {
			if (entry == null || !entry.isAvailableOn(blob)) return;
			work = entry;
			entry = null;
		}
		worker.submit(work);
	}
}
