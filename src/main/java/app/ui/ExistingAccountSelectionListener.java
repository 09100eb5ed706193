/*
 * Switches the account page to login mode and rebuilds its layout when the existing-account radio
 * becomes selected. SWT also sends a selection event to the radio being deselected, and the
 * getSelection check ignores that event.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExistingAccountSelectionListener implements SelectionListener {

	final AccountCreationPage page;

	ExistingAccountSelectionListener(AccountCreationPage page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		if (page.hasAccountButton.getSelection()) {
			page.getSettings().setCreateMode(false);

			page.refreshLayout();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

}
