/*
 * On each text change, copies the username field into the settings' username and revalidates the
 * form.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class UsernameFieldListener implements ModifyListener {

    final AccountCreationPage form;

    UsernameFieldListener(AccountCreationPage form) {
        this.form = form;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        form.getSettings().setUsername(form.wualaUsernameText.getText());
        form.validate();
    }
}
