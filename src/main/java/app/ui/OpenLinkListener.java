package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the target of a clicked link in the desktop's browser.
 */
class OpenLinkListener implements Listener {

	public void handleEvent(Event event) {
		if (event.text != null && !event.text.isEmpty()) {
			AppContext.getService(BrowserService.class).openLink(event.display, event.text, false);
		}
	}
}
