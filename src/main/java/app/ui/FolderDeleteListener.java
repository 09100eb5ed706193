/*
 * Clears the owning SharedFolderNode's cached backup folder and its listener when that folder
 * reports DELETED, locking on the node so resolveCachedFolder rebuilds the cache.
 */
package app.ui;

class FolderDeleteListener implements ActionPaneListener {

	final SharedFolderNode folder;

	FolderDeleteListener(final SharedFolderNode folder) {
		this.folder = folder;
	}

	public void onEvent(final Item source, final ChangeType changeType, final Object param) {
		if (changeType == ChangeType.DELETED) {
			synchronized (folder) {
				folder.cachedFolder = null;
				folder.cachedFolderListener = null;
			}
		}
	}

}
