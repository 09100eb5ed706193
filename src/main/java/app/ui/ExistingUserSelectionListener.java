/*
 * Marks the user-management model valid on every selection event, and sets registered to true only
 * when the existing-user radio is now the selected one. It then asks the wizard to update its
 * buttons.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class ExistingUserSelectionListener implements SelectionListener {

	final UserManagementPage3 page;

	ExistingUserSelectionListener(UserManagementPage3 page) {
		this.page = page;
	}

	public void widgetSelected(SelectionEvent e) {
		page.getSettings().markValid();
		if (this.page.existingUserButton.getSelection())
			this.page.getSettings().setRegistered(true);

		page.wizard.updateButtons();
	}

	public void widgetDefaultSelected(SelectionEvent e) {}

}
