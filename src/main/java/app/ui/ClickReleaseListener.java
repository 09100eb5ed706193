/*
 * Fires a DialogMessage in the host view's shell only for a complete click. A press must be seen
 * by this listener first, and the release must land inside the label's bounds.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Label;

class ClickReleaseListener extends MouseAdapter {
	boolean pressed = false;
	
	ClickReleaseListener(FileTableView host, Label label, DialogMessage action) {
		this.host = host;
		this.label = label;
		this.action = action;
	}
	
	@Override
	public void mouseDown(MouseEvent e) {
		pressed = true;
	}
	
	/**
	 * Event coordinates are relative to the label, so inside means 0 <= x < width and 0 <= y <
	 * height. For a 100x20 label, a release at (50, 25) is outside and nothing happens.
	 */
	private boolean isInside(MouseEvent e) {
		Point size = label.getSize();
		if ((e.x < 0) || (e.y < 0)) return false;
		if ((e.x < size.x) && (e.y < size.y)) return true;
		return false;
	}
		
	@Override
	public void mouseUp(MouseEvent e) {
		if (pressed && isInside(e)) {
			action.layoutIn(host.getShell());
		}
		// Reset after every release, inside or not, so a later release without a new press does
		// not fire.
		pressed = false;
	}
	
	final FileTableView host;
	private final Label label;
	private final DialogMessage action;
}
