/*
 * Copies the new-account username field into the model on each edit, then reruns the page's
 * validate so messages and buttons follow.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class UsernameChangeListener implements ModifyListener {

	final AccountCreationPage page;

	UsernameChangeListener(AccountCreationPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.getSettings().setUsername(page.usernameText.getText());
		page.validate();
	}

}
