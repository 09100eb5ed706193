/*
 * Submits the user on UserMgtOnlinePage2 as soon as a mouse button goes down on the watched
 * widget, without waiting for release.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class MouseClickAdapter extends MouseAdapter {

	final UserMgtOnlinePage2 owner;

	MouseClickAdapter(UserMgtOnlinePage2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseDown(MouseEvent event) {
		this.owner.submitUser();
	}

}
