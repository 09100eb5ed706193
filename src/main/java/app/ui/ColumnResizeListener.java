/*
 * On every resize of the tree, sets its first column to the width of the tree's client area.
 */
package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Keeps the wide column as wide as the tree.
 */
class ColumnResizeListener extends ControlAdapter {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	ColumnResizeListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	@Override
	public void controlResized(ControlEvent e) {
		// A tree with no columns is left alone, since getColumn(0) would throw on it.
		if (folderTree.getTree().getColumnCount() > 0) {
			folderTree.getTree().getColumn(0).setWidth(folderTree.getTree().getClientArea().width);
		}
	}
}
