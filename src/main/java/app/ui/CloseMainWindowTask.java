package app.ui;

import org.eclipse.swt.widgets.Shell;

/**
 * Closes the main window, which ends the client's UI loop.
 */
class CloseMainWindowTask implements Runnable {
	@Override
	public void run() {
		Shell shell = AppContext.getMainShell();
		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}
	}
}
