/*
 * Closes the properties shell when clicked; it is the OK button of the layout that shows only the
 * general properties.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseButtonListenerC extends SelectionAdapter {
	final FilePropertiesComposite owner;

	CloseButtonListenerC(FilePropertiesComposite composite) {
		owner=composite;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.getShell().close();
	}
}
