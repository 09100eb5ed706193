/*
 * On every edit of the admin login field, copies its text into the page's NasAdminPage model and
 * asks the wizard to refresh its buttons.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class AdminLoginModifyListener implements ModifyListener
{
    final NasOfflineSettingsPage page;

    AdminLoginModifyListener(NasOfflineSettingsPage _page)
    {
        this.page = _page;
    }

    public void modifyText(ModifyEvent e)
    {
        this.page.getNasSettings().setAdminName(this.page.adminLoginText.getText());
        this.page.wizard.updateButtons();
    }
}
