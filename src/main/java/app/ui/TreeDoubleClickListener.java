/*
 * Toggles a tree item open or closed on double click, loading a folder node's children first when
 * it is about to open.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A double click on a tree node opens or closes it.
 */
class TreeDoubleClickListener implements Listener {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	TreeDoubleClickListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	public void handleEvent(Event event) {
		TreeItem item = (TreeItem) event.item;
		// A missing or disposed item is ignored, so the event may come from a click on empty
		// space.
		if (item == null || item.isDisposed()) {
			return;
		}
		// Loading happens before expanding, so the children exist when the item opens.
		if (!item.getExpanded() && item.getData() instanceof FolderNode3) {
			((FolderNode3) item.getData()).ensureLoaded();
		}
		item.setExpanded(!item.getExpanded());
	}
}
