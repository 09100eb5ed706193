/*
 * Submits the add-user form through onAddUser when Enter is pressed in the username field; other
 * keystrokes pass through untouched.
 */
package app.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class UsernameKeyListener extends KeyAdapter
{
    final UserManagementWizardPage page;

    UsernameKeyListener(UserManagementWizardPage _page)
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
