/*
 * On each text change, copies the form's password field into the settings' password and
 * revalidates the form.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordFieldListener implements ModifyListener {

    final AccountCreationPage form;

    PasswordFieldListener(AccountCreationPage form) {
        this.form = form;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        form.getSettings().setPassword(form.wualaPasswordText.getText());
        form.validate();
    }
}
