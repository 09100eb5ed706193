/*
 * Relays each edit of the second password field to onPasswordChanged, so the model always receives
 * both fields as a pair.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordTwoModifyListener implements ModifyListener
{
    final NasOfflineSettingsPage page;

    PasswordTwoModifyListener(NasOfflineSettingsPage _page)
    {
        this.page = _page;
    }

    public void modifyText(ModifyEvent e)
    {
        this.page.onPasswordChanged();
    }
}
