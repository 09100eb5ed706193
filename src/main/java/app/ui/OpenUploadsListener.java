/*
 * On any event it is registered for, opens the uploads window through UploadWindowFacade with its
 * context.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the window of the uploads.
 */
class OpenUploadsListener implements Listener {

	private final ActionContext context;

	OpenUploadsListener(ActionContext context) {
		this.context = context;
	}

	public void handleEvent(Event event) {
		UploadWindowFacade.open(context);
	}
}
