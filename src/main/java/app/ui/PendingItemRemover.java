/*
 * Removes one entry from a folder's child store inside a sync job. A failure of the job is logged
 * at info level and is not rethrown, so the caller gets no error back.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Removes a broken or foreign entry from the list of a folder.
 */
class PendingItemRemover implements Runnable {
	private static final Logger log = LoggerFactory.getLogger(PendingItemRemover.class);

	private final FolderRef folder;
	private final FolderRef entry;

	PendingItemRemover(FolderRef folder, FolderRef entry) {
		this.folder = folder;
		this.entry = entry;
	}

	public void run() {
		SyncJob job = new SyncJob(new Asn1Reader(folder)) {
			@Override
			protected void run(Transaction t) {
				// The job's first target must be the folder's list, because any other kind fails
				// this cast.
				LoadRequest list = (LoadRequest) t.getTargets()[0];
				list.getChildStore().remove(entry);
			}

			@Override
			public short getType() {
				return 290;
			}
		}.execute();
		if (job.getFailure() != null) {
			log.info("could not remove " + entry + " from " + folder, job.getFailure());
		}
	}
}
