/*
 * Opens a modal window with an indeterminate bar and starts a daemon worker thread with
 * ProgressRunner. It then runs the UI event loop until runTask's finally closes the shell. An
 * ActionException the task threw is shown afterwards in an ErrorDialog.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Shows that a task runs in the background, and closes when it ended; its error is shown then.
 */
public class ProgressDialog {

	private final Shell shell;
	private final ProgressTask task;
	/**
	 * The worker thread writes this and the UI thread reads it after the loop, so it is volatile.
	 */
	private volatile ActionException error;

	public ProgressDialog(Shell parent, String title, ProgressTask task) {
		this.task = task;
		shell = new Shell(parent, SWT.TITLE | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText(title);
		ProgressBar bar = new ProgressBar(shell, SWT.INDETERMINATE);
		bar.setLayoutData(new GridData(280, SWT.DEFAULT));
	}

	/** Runs the task and returns when it ended. */
	public void open() {
		shell.pack();
		WidgetFactory.centerShell(shell);
		shell.open();
		Display display = shell.getDisplay();
		Thread worker = new Thread(new ProgressRunner(this), "progress: " + shell.getText());
		worker.setDaemon(true);
		worker.start();
		// Taken before the loop because the shell is disposed once the loop ends.
		Shell owner = shell.getParent() instanceof Shell ? (Shell) shell.getParent() : null;
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		if (error != null) {
			new ErrorDialog(owner, error).open();
		}
	}

	void runTask() {
		try {
			task.run();
		} catch (ActionException e) {
			error = e;
		} finally {
			// Runs even when the task threw, so the loop in open ends.
			AppContext.runAsync(shell, new CloseShellRunnable(shell));
		}
	}
}
