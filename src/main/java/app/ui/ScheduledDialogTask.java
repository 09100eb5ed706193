/*
 * Dialog task that closes the owner's dialog when the work finishes, unless that dialog is already
 * disposed.
 */
package app.ui;

import org.eclipse.swt.widgets.Shell;

class ScheduledDialogTask extends DialogTask {
	final Task2 owner;
	ScheduledDialogTask(Task2 taskDialog, Shell shell, SyncSettings taskcontext) {
		super(shell, taskcontext);
		owner=taskDialog;
	}

	@Override
	public void onFinished() {
		if (!owner.dialog.isDisposed())
			owner.dialog.close();    
	}
}
