/*
 * Switches the account page to create mode and rebuilds its layout when the no-account radio
 * becomes selected; the getSelection check skips the event SWT sends to the radio being
 * deselected.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NewAccountSelectionListener implements SelectionListener {

	final AccountCreationPage page;

	NewAccountSelectionListener(AccountCreationPage page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		if (page.noAccountButton.getSelection()) {
			page.getSettings().setCreateMode(true);

			page.refreshLayout();
		}
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

}
