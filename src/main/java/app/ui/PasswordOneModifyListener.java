/*
 * Relays each edit of the first password field to onPasswordChanged, which pushes both password
 * values into the model together.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordOneModifyListener implements ModifyListener
{
    final NasOfflineSettingsPage page;

    PasswordOneModifyListener(NasOfflineSettingsPage _page)
    {
        this.page = _page;
    }

    public void modifyText(ModifyEvent e)
    {
        this.page.onPasswordChanged();
    }
}
