/*
 * Handles the result of one queued remote create or upload job for a BackupTask3. A job that
 * finishes without being cancelled refreshes the item's status, and an error is either warned or
 * logged. In every case the job is then released from the task's pending slot.
 */
package app.ui;

class BackupFileCallback implements SyncCallback
{
	private final String relativePath;
	private final DirectoryNode parentFolder;
	private FileNode entry;
	final BackupTask3 task;

	public BackupFileCallback(BackupTask3 task, String relativePath, DirectoryNode parentFolder, FileNode entry)
	{
		this.task = task;
		this.relativePath = relativePath;
		this.parentFolder = parentFolder;
		this.entry = entry;
	}

	public void onComplete(SyncJob job)
	{
		if (!(job instanceof CancelledJob)) {
			if (job instanceof ResultJob)
				entry = (FileNode) QueryDispatcher.getInstance().fetchByTokenPair(parentFolder.getToken(), ((ResultJob) job).getResultId());
			task.notifyErrorListener(relativePath, entry);
		}
		// clearPendingTask only clears the slot if this job is still the one stored there, so a
		// late callback cannot drop a newer job.
		task.clearPendingTask(job);
	}

	public void onError(SyncJob job, BackupException e)
	{
		try {
			if (e instanceof SkipItemException) {
				task.warnStatus(Messages.getString("BackupTask.3", relativePath)); // NOI18N
			}
			else {
				task.logFailure(e.getMessage() + " (" + relativePath + ")"); // NOI18N
			}
			task.notifyErrorListener(relativePath, entry);
		} catch (AppException ex) {
			// Do nothing
		}
		task.clearPendingTask(job);
	}
}
