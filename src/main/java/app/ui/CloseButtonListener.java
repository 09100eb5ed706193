/*
 * Closes the shell holding the properties composite when clicked; it serves as the OK button of
 * the tabbed layout used when logged in.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonListener extends SelectionAdapter {
	final FilePropertiesComposite owner;

	CloseButtonListener(FilePropertiesComposite composite) {
		owner=composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.getShell().close();
	}
}
