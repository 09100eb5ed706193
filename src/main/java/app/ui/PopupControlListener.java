/*
 * Hides the popup whenever the parent shell moves or resizes, since the popup was placed in
 * display coordinates and does not follow it.
 */
package app.ui;

import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;

class PopupControlListener implements ControlListener {

    final AutoCompletePopup owner;

    PopupControlListener(AutoCompletePopup owner) {
        this.owner = owner;
    }

    public void controlMoved(ControlEvent e) {
        owner.hide();
    }

    public void controlResized(ControlEvent e) {
        owner.hide();
    }
}
