/*
 * Watches the parent shell: iconifying hides the popup, deactivation schedules
 * PopupDeactivateTask, and the other shell events do nothing.
 */
package app.ui;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

class PopupShellListener implements ShellListener {

    final AutoCompletePopup owner;

    PopupShellListener(AutoCompletePopup owner) {
        this.owner = owner;
    }

    public void shellActivated(ShellEvent e) {
        // Do nothing.
    }

    public void shellClosed(ShellEvent e) {
        // Do nothing.
    }

    public void shellDeactivated(ShellEvent e) {
        // Deferred so the display's active shell has settled before deciding whether focus went to
        // the popup.
        owner.textField.getDisplay().asyncExec(new PopupDeactivateTask(this));
    }

    public void shellDeiconified(ShellEvent e) {
        // Do nothing.
    }

    public void shellIconified(ShellEvent e) {
        owner.hide();
    }
}
