package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * A task run with a dialog over a shell, in the settings that give the sync tasks their slots;
 * onFinished is called once it ended.
 */
abstract class DialogTask {

	protected final Shell shell;
	protected final SyncSettings settings;

	protected DialogTask(Shell shell, SyncSettings settings) {
		this.shell = shell;
		this.settings = settings;
	}

	/**
	 * The task ended.
	 */
	public void onFinished() {
		// default: do nothing
	}
}
