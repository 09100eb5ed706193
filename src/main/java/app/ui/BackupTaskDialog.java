/*
 * Modal dialog that sets a backup task's folder and frequency. The constructor builds a
 * three-column grid of label, field and button, and two listeners send Browse to browse() and OK
 * to confirm(). openAndConfirm runs its own event loop until the shell is disposed, then reports
 * whether confirm() stored the values into the task.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Sets up a backup: the local folder and how often it runs. OK starts it.
 */
public class BackupTaskDialog {

	/**
	 * Combo items are added in this order, so a selection index picks its Period straight from
	 * this array.
	 */
	private static final Period[] PERIODS = { Period.MINUTE, Period.DAY };

	private final Shell shell;
	private final BackupTask task;
	private final Text path;
	private final Combo period;
	private boolean confirmed;

	public BackupTaskDialog(Shell parent, BackupTask task) {
		this.task = task;
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(task.getTitle());
		shell.setLayout(new GridLayout(3, false));
		new Label(shell, SWT.NONE).setText(Messages.getString("BackupPropertiesDialog.path"));
		path = new Text(shell, SWT.BORDER | SWT.SINGLE);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
		data.widthHint = 300;
		path.setLayoutData(data);
		Button browse = new Button(shell, SWT.PUSH);
		browse.setText(Messages.getString("BackupTaskDialog.browse"));
		// The listener's number picks the action: 0 calls browse(), any other value calls
		// confirm().
		browse.addListener(SWT.Selection, new BackupTaskDialogListener(this, 0));
		new Label(shell, SWT.NONE).setText(Messages.getString("BackupPropertiesDialog.frequency"));
		period = new Combo(shell, SWT.READ_ONLY);
		for (Period p : PERIODS) {
			period.add(Messages.getString("Period." + p.name()));
		}
		// Index 1 makes Period.DAY the default, so the read-only combo always has a selection when
		// confirm() reads it.
		period.select(1);
		// Spanning two columns fills the row to match the path row's text field and button.
		period.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("FilePropertiesComposite.2"));
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 3, 1));
		ok.addListener(SWT.Selection, new BackupTaskDialogListener(this, 1));
		shell.setDefaultButton(ok);
	}

	void browse() {
		DirectoryDialog dialog = new DirectoryDialog(shell);
		String chosen = dialog.open();
		// A cancelled directory dialog returns null, so the typed path is kept.
		if (chosen != null) {
			path.setText(chosen);
		}
	}

	void confirm() {
		// An empty or blank path leaves the dialog open and the task untouched.
		if (!path.getText().trim().isEmpty()) {
			task.setPath(path.getText().trim());
			task.setOptionA(PERIODS[period.getSelectionIndex()]);
			confirmed = true;
			// Closing disposes the shell, which ends the loop in openAndConfirm.
			shell.close();
		}
	}

	/** Opens the dialog; true when the user set up the backup. */
	public boolean openAndConfirm() {
		shell.pack();
		WidgetFactory.centerShell(shell);
		shell.open();
		Display display = shell.getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// Stays false when the window is closed without a successful confirm.
		return confirmed;
	}
}
