/*
 * Maps side-button releases over the view to its back and forward buttons, and runs a button only
 * while it is enabled.
 */
package app.ui;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class ButtonNavListener extends MouseAdapter {

    final FileTableView view;

    ButtonNavListener(FileTableView view2) {
        this.view = view2;
    }

    // Mouse buttons 4 and 5 are the side buttons used for back and forward.
    @Override
    public void mouseUp(MouseEvent event) {
        if (event.button == 4) {
            if (this.view.backButton.isEnabled()) {
                // The modifier state is passed on so the button's action can see which keys were
                // held.
                this.view.backButton.execute(event.stateMask);
            }
        } else if (event.button == 5 && this.view.forwardButton.isEnabled()) {
            this.view.forwardButton.execute(event.stateMask);
        }
    }

}
