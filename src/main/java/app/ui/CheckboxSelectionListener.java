package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

/**
 * Mirrors a checkbox state into the settings on each selection.
 */
class CheckboxSelectionListener implements SelectionListener {

    final AccountCreationPage form;
    private final Button button;

    CheckboxSelectionListener(AccountCreationPage form, Button button) {
        this.form = form;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Reads the button's current state rather than the event, so the stored flag matches the
        // box.
        form.getSettings().setLoginAfterCreate(button.getSelection());
    }

    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        /* Do Nothing */
    }
}
