package app.ui;

/**
 * A path that was a folder when last synced.
 */
public class FolderRecord extends SyncRecord {

	@Override
	public boolean isFolder() {
		return true;
	}
}
