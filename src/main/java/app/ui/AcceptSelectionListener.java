/*
 * Turns a selection event from the widget it is attached to into a call to accept on the given
 * ActionTarget; the event's details are ignored.
 */
package app.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AcceptSelectionListener extends SelectionAdapter {

    final FileTableView view;
    private final ActionTarget action;
    AcceptSelectionListener(FileTableView view2, ActionTarget action2) {
        this.view = view2;
        this.action = action2;
    }

    @Override
    public void widgetSelected(SelectionEvent arg0) {
        action.accept();
    }

}
