package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

/**
 * Lets a tree node stop following its folder when its item goes away.
 */
class FolderNodeDisposeListener implements DisposeListener {

	private final FolderNode3 node;

	FolderNodeDisposeListener(FolderNode3 node) {
		this.node = node;
	}

	public void widgetDisposed(DisposeEvent e) {
		node.dispose();
	}
}
