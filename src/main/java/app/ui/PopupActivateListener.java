package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The link of a notification popup: closes it and activates it.
 */
class PopupActivateListener implements Listener {

	private final NotificationPopup popup;

	PopupActivateListener(NotificationPopup popup) {
		this.popup = popup;
	}

	public void handleEvent(Event event) {
		popup.getShell().close();
		popup.activate();
	}
}
