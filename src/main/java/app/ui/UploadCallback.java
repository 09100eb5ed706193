package app.ui;

/**
 * Stores the record of an uploaded file once the upload is done, so the next pass sees it as in
 * sync; a conflict copy gets no record of its own, its path stays changed.
 */
class UploadCallback implements SyncCallback {
	final WualaSyncTask task;
	private final boolean conflict;
	private final FileRecord record;
	private final FileVersion oldVersion;
	private final String path;
	private final long currentLength;
	private final SharedFolderNode folder;

	UploadCallback(WualaSyncTask task, boolean conflict, FileRecord record, FileVersion oldVersion, String path,
			long currentLength, SharedFolderNode folder) {
		this.task = task;
		this.conflict = conflict;
		this.record = record;
		this.oldVersion = oldVersion;
		this.path = path;
		this.currentLength = currentLength;
		this.folder = folder;
	}

	public void onComplete(SyncJob job) {
		if (!(job instanceof CancelledJob) && job instanceof ResultJob) {
			FileNode node = (FileNode) QueryDispatcher.getInstance().fetchByTokenPair(folder.getParentKey(),
					((ResultJob) job).getResultId());
			Descriptor version = node.getContentDescriptor();
			if (!conflict && version instanceof FileVersion) {
				record.setContent((FileVersion) version);
				task.getSyncPool().putRecord(path, record);
			}
			task.updateProgress(currentLength, record.getSize(), true);
			task.notifyErrorListener(path, node);
		}
		task.clearPendingTask(job);
	}

	public void onError(SyncJob job, BackupException e) {
		task.reportError(path, e);
		task.clearPendingTask(job);
	}
}
