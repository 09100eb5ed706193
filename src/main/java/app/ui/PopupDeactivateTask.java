/*
 * Runs after the parent shell deactivates, and hides the popup and reactivates the parent only
 * when the newly active shell isn't the popup itself.
 */
package app.ui;

class PopupDeactivateTask implements Runnable {

    final PopupShellListener listener;

    PopupDeactivateTask(PopupShellListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.isOpen() && listener.owner.shell != listener.owner.textField.getDisplay().getActiveShell()) {
            listener.owner.parentShell.setActive();
            listener.owner.hide();
        }
    }
}
