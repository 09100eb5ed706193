/*
 * Copies the email field into the AccountCreationPage model on each edit, then reruns the page's
 * validate so messages and buttons follow.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EmailChangeListener implements ModifyListener {

	final AccountCreationPage page;

	EmailChangeListener(AccountCreationPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getSettings().setEmail(page.emailText.getText());
		page.validate();
	}

}
