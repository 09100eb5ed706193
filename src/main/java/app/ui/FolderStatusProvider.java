package app.ui;

/**
 * Tells the state of the sync of one local folder.
 */
public interface FolderStatusProvider {
	boolean isSyncing();

	SyncStatus getStatus();
}
