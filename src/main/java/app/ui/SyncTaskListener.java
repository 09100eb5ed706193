package app.ui;

/**
 * Hears from a file monitor which path below the watched folder changed ('/' separated, relative to
 * the folder). A sync task queues the path for its next pass and has its status looked at again.
 */
public interface SyncTaskListener {

	default void onFileChanged(String relativePath) {
		SyncTask task = (SyncTask) this;
		task.addChangedPath(relativePath);
		StatusUpdater updater = task.getErrorListener();
		if (updater != null) {
			updater.requestScan(relativePath);
		}
	}
}
