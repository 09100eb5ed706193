package app.ui;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Closes the input dialog, keeping the text when the dialog is given (OK) and not when it is not
 * (cancel).
 */
class InputAcceptListener implements Listener {

	private final InputDialog dialog;

	InputAcceptListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	public void handleEvent(Event event) {
		if (dialog != null) {
			dialog.accept();
		}
		((Button) event.widget).getShell().close();
	}
}
