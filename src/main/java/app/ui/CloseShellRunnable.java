package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Closes a shell on the UI thread.
 */
class CloseShellRunnable implements Runnable {

	private final Shell shell;

	CloseShellRunnable(Shell shell) {
		this.shell = shell;
	}

	public void run() {
		if (!shell.isDisposed()) {
			shell.close();
		}
	}
}
