package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * After a restart, queues again the pieces of every upload the index still waits for.
 */
public class UploadRecovery {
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
			try {
				if (!queue.announceInterest(key, records.get(key))) {
					log.warn("Upload of " + key + " is not fully in the upload cache");
				}
			} catch (IOException e) {
				log.error("Could not recover upload of " + key, e);
			}
		}
		queue.onPieceStored();
	}
}
