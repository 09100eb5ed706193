package app.ui;

import org.eclipse.swt.widgets.Shell;

class ScheduledDialogTask extends DialogTask {
	final TaskDialog owner;
	ScheduledDialogTask(TaskDialog taskDialog, Shell shell, TaskContext taskcontext) {
		super(shell, taskcontext);
		owner=taskDialog;
	}

	@Override
	public void onFinished() {
		// The dialog may already be disposed when the task finishes, so closing it then is
		// skipped.
		if (!owner.dialog.isDisposed())
			owner.dialog.closeDialog();    
	}
}
