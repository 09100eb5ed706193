/*
 * Keeps the controller's tracker active only while the table has keyboard focus, switching it on
 * when focus is gained and off when it is lost.
 */
package app.ui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class SetActiveOnFocus extends FocusAdapter {

    final FileTableView view;
    SetActiveOnFocus(FileTableView view2) {
        this.view = view2;
    }

    @Override
    public void focusGained(FocusEvent focusEvent) {
        this.view.controller.getTracker().setActive(true);
    }

    @Override
    public void focusLost(FocusEvent arg0) {
        this.view.controller.getTracker().setActive(false);
    }

}
