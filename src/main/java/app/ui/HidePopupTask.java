/*
 * Hides the popup on the display thread, returning activation to the parent shell and focus to the
 * text field.
 */
package app.ui;

class HidePopupTask implements Runnable {

    final AutoCompletePopup owner;

    HidePopupTask(AutoCompletePopup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.parentShell.setActive();
        // This runs some time after hide was called, so each widget is checked for disposal first.
        if (!owner.textField.isDisposed())
            owner.textField.forceFocus();
        if (!owner.shell.isDisposed())
            owner.shell.setVisible(false);

        if (!owner.textField.isDisposed()) {
            owner.textField.forceFocus();
            owner.textField.redraw();
        }
    }
}
