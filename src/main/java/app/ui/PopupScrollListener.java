/*
 * Forwards mouse-wheel events on the text field to the popup list, scrolling it only while the
 * popup is open.
 */
package app.ui;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class PopupScrollListener implements Listener {

    final AutoCompletePopup owner;

    PopupScrollListener(AutoCompletePopup owner) {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event) {

        if (owner.isOpen()) {
            owner.scrollBy(event.count);
        }
    }

}
