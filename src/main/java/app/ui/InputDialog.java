/*
 * Shows a modal dialog with a prompt, a single-line field and OK and Cancel buttons, then blocks
 * in its own event loop until the shell is disposed. OK's listener calls accept, which copies the
 * field into result before the shell closes; Cancel's listener has no dialog, so result stays
 * null.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks the user for a line of text.
 */
public class InputDialog {

	private final Shell shell;
	private final Text text;
	/**
	 * Null until accept runs, so cancelling or closing the window returns null.
	 */
	private String result;

	public InputDialog(Shell parent, InputRequest request) {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(request.getTitle());
		shell.setLayout(new GridLayout(2, false));
		Label label = new Label(shell, SWT.WRAP);
		label.setText(request.getMessage());
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		text = new Text(shell, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		data.widthHint = 300;
		text.setLayoutData(data);
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("FilePropertiesComposite.2"));
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false));
		ok.addListener(SWT.Selection, new InputAcceptListener(this));
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages.getString("InputDialog.cancel"));
		cancel.addListener(SWT.Selection, new InputAcceptListener(null));
		// Pressing Enter in the field acts as OK, so the text is kept.
		shell.setDefaultButton(ok);
	}

	public Shell getShell() {
		return shell;
	}

	void accept() {
		result = text.getText();
	}

	/** Returns the text entered, or null when cancelled. */
	public String open() {
		shell.pack();
		WidgetFactory.centerShell(shell);
		shell.open();
		Display display = shell.getDisplay();
		// Dispatches events until closing disposes the shell; sleeping when no event is pending
		// stops the loop from spinning.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}
}
