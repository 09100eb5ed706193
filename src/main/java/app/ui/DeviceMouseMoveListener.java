package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Shows the hand cursor while the pointer is over the configuration icon of a device row.
 */
class DeviceMouseMoveListener implements Listener {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	DeviceMouseMoveListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	public void handleEvent(Event event) {
		boolean onIcon = panel.isOnCheckIcon(folderTree, event);
		folderTree.getTree().setCursor(onIcon ? folderTree.getTree().getDisplay().getSystemCursor(SWT.CURSOR_HAND) : null);
	}
}
