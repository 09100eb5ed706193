/*
 * Releases the pane's check-mark icon when the pane is disposed; the pane creates that icon itself
 * in its constructor.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class CheckImageDisposeListener implements DisposeListener {
	final PermissionsPane owner;

	CheckImageDisposeListener(PermissionsPane pane) {
		owner=pane;
	}

	public void widgetDisposed(DisposeEvent e) {
		owner.checkImage.dispose();
	}
}
