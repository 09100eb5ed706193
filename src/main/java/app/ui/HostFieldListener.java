/*
 * On each text change, copies the confirm-password field into the settings' confirm password and
 * revalidates the form.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class HostFieldListener implements ModifyListener {

    final AccountCreationPage form;

    HostFieldListener(AccountCreationPage form) {
        this.form = form;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        form.getSettings().setConfirmPassword(form.confirmPasswordText.getText());
        form.validate();
    }
}
