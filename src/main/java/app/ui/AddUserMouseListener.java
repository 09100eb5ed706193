/*
 * Forwards any mouse press on the add-user image label to the page's onAddUser, which validates
 * the form and adds a row.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class AddUserMouseListener extends MouseAdapter
{
    final UserManagementWizardPage page;

    AddUserMouseListener(UserManagementWizardPage _page)
    {
        this.page = _page;
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        this.page.onAddUser();
    }
}
