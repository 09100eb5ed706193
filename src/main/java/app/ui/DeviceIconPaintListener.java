/*
 * Paints the panel's check icon over tree rows whose data is a FolderNode3 that
 * OpenDeviceWebAction.canOpen accepts; all other rows are left as they are.
 */
package app.ui;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Draws the configuration icon at the right edge of each device row whose web page can be opened.
 */
class DeviceIconPaintListener implements Listener {

	final NavigationPanel panel;

	DeviceIconPaintListener(NavigationPanel panel) {
		this.panel = panel;
	}

	public void handleEvent(Event event) {
		TreeItem item = (TreeItem) event.item;
		if (!(item.getData() instanceof FolderNode3)
				|| !OpenDeviceWebAction.canOpen(((FolderNode3) item.getData()).getDeviceInfo())) {
			return;
		}
		Rectangle itemBounds = item.getBounds();
		Rectangle parentBounds = item.getParent().getParent().getBounds();
		Rectangle iconBounds = panel.checkIcon.getImage().getBounds();
		// The icon sits 10 pixels in from the right edge of the tree's parent, centred on the row:
		// parent x 0, width 300, a 16-pixel icon and a row at y 40 of height 20 give (274, 42).
		event.gc.drawImage(panel.checkIcon.getImage(), parentBounds.x + parentBounds.width - 10 - iconBounds.width,
				itemBounds.y + (itemBounds.height - iconBounds.height) / 2);
	}
}
