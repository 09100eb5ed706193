package app.ui;

/**
 * Told when an item a sync attached to is detached.
 */
public interface SyncListener {

	void onDetached(FolderRef id);
}
