/*
 * On each text change, copies the promo code field into the settings' referral code and
 * revalidates the form.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PathFieldListener implements ModifyListener {

    final AccountCreationPage form;

    PathFieldListener(AccountCreationPage form) {
        this.form = form;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        form.getSettings().setReferralCode(form.promoCodeText.getText());
        form.validate();
    }
}
