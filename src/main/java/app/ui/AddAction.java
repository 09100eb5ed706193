package app.ui;

import org.eclipse.swt.widgets.DirectoryDialog;

/**
 * Backs up a local folder the user picks into the user's own files.
 */
public class AddAction extends BackupAction {

	public AddAction(BackupContext context) {
		super(context, "add");
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	protected void run(SyncSource source) throws Exception {
		DirectoryDialog dialog = new DirectoryDialog(getContext().getShell());
		dialog.setMessage(getToolTipText());
		String path = dialog.open();
		if (path != null) {
			QueryDispatcher.getRegistry().getHomeFolder().createBackupTask(new java.io.File(path), (byte) 1);
		}
	}
}
