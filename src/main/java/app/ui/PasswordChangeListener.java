/*
 * Copies the new-account password field into the model on each edit, then reruns the page's
 * validate so messages and buttons follow.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordChangeListener implements ModifyListener {

	final AccountCreationPage page;

	PasswordChangeListener(AccountCreationPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getSettings().setPassword(page.passwordText.getText());
		page.validate();
	}

}
