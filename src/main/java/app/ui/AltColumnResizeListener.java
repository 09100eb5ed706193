package app.ui;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

/**
 * Draws the whole tree again after a resize, so the icons at its right edge follow it.
 */
class AltColumnResizeListener extends ControlAdapter {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	AltColumnResizeListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	@Override
	public void controlResized(ControlEvent e) {
		folderTree.getTree().redraw();
	}
}
