/*
 * Handles the outcome of a remote folder-creation job: success stores the record, with the new
 * folder's key, under its path in the sync pool; failure reports the path.
 */
package app.ui;

/**
 * Stores the record of a folder made remotely for a local one.
 */
class FolderCreateCallback implements SyncCallback {
	final WualaSyncTask task;
	private final FolderRecord record;
	private final String path;

	FolderCreateCallback(WualaSyncTask task, FolderRecord record, String path) {
		this.task = task;
		this.record = record;
		this.path = path;
	}

	public void onComplete(SyncJob job) {
		if (!(job instanceof CancelledJob) && job instanceof ResultJob) {
			record.setKey(((ResultJob) job).getResultId());
			task.getSyncPool().putRecord(path, record);
		}
		// Runs for cancelled jobs as well, so the task clears the job however it ended.
		task.clearPendingTask(job);
	}

	public void onError(SyncJob job, BackupException e) {
		task.reportError(path, e);
		task.clearPendingTask(job);
	}
}
