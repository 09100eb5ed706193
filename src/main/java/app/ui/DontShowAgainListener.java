package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Keeps in the dialog whether the user turned the warning off.
 */
class DontShowAgainListener extends SelectionAdapter {

	private final DropMetaDialog dialog;
	private final Button check;

	DontShowAgainListener(DropMetaDialog dialog, Button check) {
		this.dialog = dialog;
		this.check = check;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		dialog.dontShowAgain = check.getSelection();
	}
}
