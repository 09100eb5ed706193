/*
 * On any event it is registered for, opens the overview dialog for a new SyncOverview over the
 * context's shell.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the overview of the backups.
 */
class OpenOverviewListener implements Listener {

	private final ActionContext context;

	OpenOverviewListener(ActionContext context) {
		this.context = context;
	}

	public void handleEvent(Event event) {
		// PageStack.open returns only once that dialog is closed.
		context.getPageStack().open(context.getShell(), new SyncOverview(context, context.getFilterSettings()));
	}
}
