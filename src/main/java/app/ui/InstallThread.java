package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs an installer again for the user (the retry ConfirmHandler offers); when the install fails,
 * the reason is shown over the shell.
 */
class InstallThread extends Thread {

	private final Shell shell;
	private final AbstractInstaller installer;

	InstallThread(Shell shell, AbstractInstaller installer) {
		super("Install " + installer.getComponentName());
		setDaemon(true);
		this.shell = shell;
		this.installer = installer;
	}

	@Override
	public void run() {
		installer.install(new AbstractProgress() {
			public void check() {
			}

			public void advance(long step) {
			}

			public void done() {
			}

			public void reset() {
			}

			public void fail(Throwable err) {
				AppContext.runAsync(shell, () -> {
					MessageBox box = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					box.setText(installer.getComponentName());
					box.setMessage(String.valueOf(err.getMessage()));
					box.open();
				});
			}
		});
	}
}
