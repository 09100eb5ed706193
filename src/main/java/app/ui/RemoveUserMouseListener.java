/*
 * Deletes one user row when its remove image is pressed. The name comes from the row's label and
 * is dropped from the page's user model. Only then is the row, which owns that label, disposed and
 * the scroll list resized.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

class RemoveUserMouseListener extends MouseAdapter
{
    final UserManagementWizardPage page;
    private final Label nameLabel;
    private final Composite rowContainer;

    RemoveUserMouseListener(UserManagementWizardPage _page, Label _nameLabel, Composite _rowContainer)
    {
        this.page = _page;
        this.nameLabel = _nameLabel;
        this.rowContainer = _rowContainer;
    }

    @Override
    public void mouseDown(MouseEvent e)
    {
        String name = this.nameLabel.getText();
        this.page.getUserModel().removeUser(name);
        this.rowContainer.dispose();
        this.page.updateScrollSize();
    }
}
