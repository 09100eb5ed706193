/*
 * Marks the user-management model valid on every selection event, and sets registered to false
 * only when the new-user radio is now the selected one. It then asks the wizard to update its
 * buttons.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class NewUserSelectionListener implements SelectionListener {

	final UserManagementPage3 page;

	NewUserSelectionListener(UserManagementPage3 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		this.page.getSettings().markValid();
		if (this.page.newUserButton.getSelection())
			this.page.getSettings().setRegistered(false);

		page.wizard.updateButtons();

	}

	public void widgetDefaultSelected(SelectionEvent e) {}

}
