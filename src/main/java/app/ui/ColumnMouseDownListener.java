/*
 * Lets a mouse press anywhere on a row select that row, as a native click on its label would.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * With the wide column, a press anywhere on a row selects it.
 */
class ColumnMouseDownListener implements Listener {

	final NavigationPanel panel;
	private final FolderTree folderTree;

	ColumnMouseDownListener(NavigationPanel panel, FolderTree folderTree) {
		this.panel = panel;
		this.folderTree = folderTree;
	}

	public void handleEvent(Event event) {
		TreeItem item = folderTree.getTree().getItem(new Point(event.x, event.y));
		// Acts only when the press hits a live item that is not already the first selected one, so
		// repeated presses fire nothing.
		if (item != null && !item.isDisposed() && (folderTree.getTree().getSelectionCount() == 0 || folderTree.getTree().getSelection()[0] != item)) {
			folderTree.getTree().setSelection(item);
			Event selection = new Event();
			selection.item = item;
			// setSelection raises no event itself, so a Selection event carrying the item is sent
			// by hand.
			folderTree.getTree().notifyListeners(SWT.Selection, selection);
		}
	}
}
