/*
 * Queues again, after a restart, the pieces of every content in the records it is given, using the
 * index for piece state. Each content gets its own store task, run in turn on the calling thread,
 * and the queue is told once after all of them.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * After a restart, queues again the pieces of every upload the index still waits for.
 */
public class UploadRecovery implements PieceCallback {
	private static final Logger log = LoggerFactory.getLogger(UploadRecovery.class);

	private final UploadIndex index;
	private final MessageSink sink;
	private final UploadRecords records;

	public UploadRecovery(UploadIndex index, MessageSink sink, UploadRecords records) {
		this.index = index;
		this.sink = sink;
		this.records = records;
	}

	public void recover(BlobUploadQueue queue) {
		for (ContentKey key : records.keys()) {
			// Each task runs at once, without priority, before the next content starts.
			new PieceStoreTask(index, queue, key, this, new UploadOptions(false)).run();
		}
		// Called once after every content is handled, not after each one.
		queue.onPieceStored();
	}

	public void done(ContentKey key, Exception error) {
		// A failed content is only logged, so recovery of the others goes on.
		if (error != null) {
			log.warn("Could not recover upload of " + key, error);
		}
	}
}
