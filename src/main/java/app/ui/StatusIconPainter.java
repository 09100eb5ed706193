/*
 * Paints a sync-status icon on each tree item that carries a "fileStatus" value. Synchronized or
 * backed items get the up-to-date icon, modified ones get the modified icon, in-progress ones get
 * the progress icon, and any other state draws nothing.
 */
package app.ui;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

class StatusIconPainter implements Listener {
	final FolderTree folderTree;

	StatusIconPainter(FolderTree folderTree) {
		this.folderTree = folderTree;
	}

	public void handleEvent(Event event) {
		TreeItem treeItem = (TreeItem) event.item;
		GC gc = event.gc;
		if (treeItem.getData("fileStatus") == null) return;
		SyncState2 state = (SyncState2) treeItem.getData("fileStatus");
		switch (state) {
		case SYNCHRONIZED:
		case BACKED:
			// The icon sits at the item's paint origin shifted by the FolderTree offsets; in mode
			// 0, an item painted at x 20, y 40 gets its icon at 21, 48.
			int x = event.x + FolderTree.iconOffsetX;
			int y = event.y + FolderTree.iconOffsetY;
			gc.drawImage(this.folderTree.upToDateIcon.getImage(), x, y);
			break;
		case MODIFIED_SYNC:
		case MODIFIED_BACKUP:
			x = event.x + FolderTree.iconOffsetX;
			y = event.y + FolderTree.iconOffsetY;
			gc.drawImage(this.folderTree.modifiedIcon.getImage(), x, y);
			break;
		case IN_PROGRESS_SYNC:
		case IN_PROGRESS_BACKUP:
			x = event.x + FolderTree.iconOffsetX;
			y = event.y + FolderTree.iconOffsetY;
			gc.drawImage(this.folderTree.progressIcon.getImage(), x, y);
		}
	}
}
