package app.ui;

/**
 * Tells the file system about the files whose status changed, one at a time, and about all of
 * them when a full notice is due. PeriodicLoop drives it.
 */
interface FileSystemStatusNotifier {

	/** Tells about all files when the time for a full notice has come. */
	void notifyAllIfDue();

	/** Waits for the next changed file and tells about it. */
	void processNextFile() throws InterruptedException;
}
