/*
 * OK handler of PermissionDialog: hands the contents of both text fields to confirm, then closes
 * the shell, which ends the dialog's event loop.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Takes the names typed into the permission dialog and closes it.
 */
class PermissionConfirmListener implements Listener {

	private final PermissionDialog dialog;
	private final Text readers;
	private final Text writers;

	PermissionConfirmListener(PermissionDialog dialog, Text readers, Text writers) {
		this.dialog = dialog;
		this.readers = readers;
		this.writers = writers;
	}

	public void handleEvent(Event event) {
		// The texts are read first because closing the shell disposes the fields.
		dialog.confirm(readers.getText(), writers.getText());
		readers.getShell().close();
	}
}
