/*
 * On each text change, copies the password reminder field into the settings' referral; unlike the
 * sibling listeners, it doesn't revalidate.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PortFieldListener implements ModifyListener {

    final AccountCreationPage form;

    PortFieldListener(AccountCreationPage form) {
        this.form = form;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        form.getSettings().setReferral(form.passwordReminderText.getText());
    }
}
