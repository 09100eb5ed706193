package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * The buttons of the backup dialog: 0 browses for the folder, 1 confirms.
 */
class BackupTaskDialogListener implements Listener {

	private final BackupTaskDialog dialog;
	private final int button;

	BackupTaskDialogListener(BackupTaskDialog dialog, int button) {
		this.dialog = dialog;
		this.button = button;
	}

	public void handleEvent(Event event) {
		if (button == 0) {
			dialog.browse();
		} else {
			dialog.confirm();
		}
	}
}
