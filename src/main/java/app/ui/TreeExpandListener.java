package app.ui;

import org.eclipse.swt.events.TreeAdapter;
import org.eclipse.swt.events.TreeEvent;

/**
 * Loads the children of a tree node when it is expanded the first time.
 */
class TreeExpandListener extends TreeAdapter {

	@Override
	public void treeExpanded(TreeEvent e) {
		if (e.item.getData() instanceof FolderNode3) {
			((FolderNode3) e.item.getData()).ensureLoaded();
		}
	}
}
