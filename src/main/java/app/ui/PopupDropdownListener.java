/*
 * Handles Escape traversal inside the popup shell by hiding the popup; clearing doit stops SWT's
 * default Escape traversal.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupDropdownListener implements Listener {

    final AutoCompletePopup owner;

    PopupDropdownListener(AutoCompletePopup owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event e) {
        if (e.detail == SWT.TRAVERSE_ESCAPE) {
            e.doit = false;
            owner.hide();
        }
    }

}
