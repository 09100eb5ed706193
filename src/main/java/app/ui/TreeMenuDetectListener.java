package app.ui;

import org.eclipse.swt.events.MenuDetectEvent;
import org.eclipse.swt.events.MenuDetectListener;

/**
 * Fills the context menu of the tree for the node it opens on.
 */
class TreeMenuDetectListener implements MenuDetectListener {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	TreeMenuDetectListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	public void menuDetected(MenuDetectEvent e) {
		panel.lastDetectEvent = e;
		panel.fillContextMenu(folderTree);
	}
}
