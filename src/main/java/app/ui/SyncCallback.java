package app.ui;

/**
 * Hears how an upload, folder creation or removal a sync task handed over ended.
 */
public interface SyncCallback {
	void onComplete(SyncJob job);

	void onError(SyncJob job, BackupException e);
}
