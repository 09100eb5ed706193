/*
 * Opens the web interface of the device in the pressed row, but only when the panel reports that
 * the press hit the row's check icon.
 */
package app.ui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * A press on the configuration icon of a device row opens the device's web page.
 */
class DeviceMouseDownListener implements Listener {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	DeviceMouseDownListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	public void handleEvent(Event event) {
		if (panel.isOnCheckIcon(folderTree, event)) {
			TreeItem item = folderTree.getTree().getItem(new Point(event.x, event.y));
			// The OPEN_WEB button is looked up through the controller and cast to
			// OpenDeviceWebAction, and the row's device info is passed on as a PeerEndpoint.
			ToolItem2 action = AppContext2.getInstance().getController().getButtons().lookup(ActionIds.OPEN_WEB, null);
			((OpenDeviceWebAction) action).openWebInterface((PeerEndpoint) ((FolderNode3) item.getData()).getDeviceInfo());
		}
	}
}
