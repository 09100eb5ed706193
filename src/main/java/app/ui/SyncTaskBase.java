package app.ui;

/**
 * What a walk over the entries of a sync (see EntryChecker) asks of the task it runs for.
 */
public interface SyncTaskBase {

	/** InterruptedException once the task is to stop. */
	void checkCancelled() throws InterruptedException;

	/** Whether the task's filters let the path take part. */
	boolean accepts(FilePath path);

	/** The remote folder the task syncs. */
	DirectoryNode getRoot();

	void reportError(ItemRef ref, Exception e);

	void reportPathError(String path, Exception e);

	/** Counts files and bytes done. */
	void addProgress(long files, long bytes);
}
