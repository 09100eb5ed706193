/*
 * Submits the add-user form through onAddUser when Enter is pressed in the password field; every
 * other key is ignored.
 */
package app.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class PasswordKeyListener extends KeyAdapter
{
    final UserManagementWizardPage page;

    PasswordKeyListener(UserManagementWizardPage _page)
    {
        this.page = _page;
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        if (e.character == '\r')
            this.page.onAddUser();
    }
}
