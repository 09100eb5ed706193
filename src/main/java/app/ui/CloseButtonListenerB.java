/*
 * Closes the properties shell when clicked; it is the OK button of the layout with a general tab
 * and an access-rights tab.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonListenerB extends SelectionAdapter {
	final FilePropertiesComposite owner;

	CloseButtonListenerB(FilePropertiesComposite composite) {
		owner=composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.getShell().close();
	}
}
