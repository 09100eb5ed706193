/*
 * Regenerates the header panel's gradient background on each event it receives, but only while
 * that panel is visible.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class BackgroundRepaintListener implements Listener {
	final HeaderPanel panel;

	BackgroundRepaintListener(HeaderPanel panel) {
		this.panel = panel;
	}

	public void handleEvent(Event event) {
		if (this.panel.isVisible()) {
			this.panel.updateBackground();
		}

	}
}
