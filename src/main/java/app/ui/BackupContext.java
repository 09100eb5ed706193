package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * What the backup actions of a pane act on: the backup selected, in the window of the pane.
 */
public class BackupContext {

	private final Shell shell;
	private final ActionContext window;
	private volatile SyncSource source;

	public BackupContext(Shell shell, ActionContext window) {
		this.shell = shell;
		this.window = window;
	}

	public Shell getShell() {
		return shell;
	}

	public ActionContext getWindow() {
		return window;
	}

	public SyncSource getSource() {
		return source;
	}

	public void setSource(SyncSource source) {
		this.source = source;
	}
}
