/*
 * Submits the add-user form through onAddUser when Enter (a carriage return) is pressed in the
 * confirm-password field; other keys are ignored.
 */
package app.ui;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ConfirmPasswordKeyListener extends KeyAdapter
{
    final UserManagementWizardPage page;

    ConfirmPasswordKeyListener(UserManagementWizardPage _page)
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
