/*
 * Refits the scrolled content after each resize; the flag keeps the resize that resizeContent's
 * own setSize can trigger from recursing.
 */
package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class ResizeListener implements ControlListener {
	private boolean resizing;
	final ScrollablePanel panel;

	ResizeListener(ScrollablePanel panel) {
		this.panel = panel;
		this.resizing = false;
	}

	public void controlResized(ControlEvent e) {
		if (!this.resizing) {
			this.resizing = true;
			this.panel.resizeContent();
			this.resizing = false;
		}

	}

	public void controlMoved(ControlEvent e) {
	}
}
