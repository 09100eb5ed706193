/*
 * When the text field is disposed, releases the popup shell, the display filter and the
 * parent-shell listeners.
 */
package app.ui;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class PopupDisposeListener implements DisposeListener {

    final AutoCompletePopup owner;

    PopupDisposeListener(AutoCompletePopup owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent e) {
        owner.dispose();
    }
}
