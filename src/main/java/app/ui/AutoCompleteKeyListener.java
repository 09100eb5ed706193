/*
 * Drives the autocomplete popup from keystrokes in its text field. While the popup is open, key
 * presses move the list selection or close the list. Key releases rematch the field text against
 * the popup's values through the prefix filter, then fill and show the list or hide it.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Text;

class AutoCompleteKeyListener implements KeyListener {

    final AutoCompletePopup owner;
    private final Text textField;
    private final PrefixFilter matcher;

    AutoCompleteKeyListener(AutoCompletePopup owner, Text textField, PrefixFilter matcher){
        this.owner = owner;
        this.textField = textField;
        this.matcher = matcher;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        // Arrow, Enter and Escape act only while the popup is open; otherwise presses pass through
        // untouched.
        if (owner.isOpen()) {
            if (e.keyCode == SWT.ARROW_DOWN) {
                owner.selectNext();
                return;
            } else if (e.keyCode == SWT.ARROW_UP) {
                owner.selectPrevious();
                return;
            } else if (e.character == SWT.CR || e.keyCode == SWT.ESC) {
                owner.hide();
                return;
            }
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        if (e.character != SWT.CR && e.keyCode != SWT.ESC) {
            // An empty field closes the popup, but an arrow key on an empty field falls through to
            // the match step below.
            if (textField.getText().equals("")) {
                if (e.keyCode != SWT.ARROW_UP && e.keyCode != SWT.ARROW_DOWN) {
                    owner.hide();
                    return;
                }
            } else {
                // In a non-empty field arrows only navigate, so the list isn't rebuilt under the
                // user's selection.
                if (e.keyCode == SWT.ARROW_UP || e.keyCode == SWT.ARROW_DOWN)
                    return;
            }
            if (owner.suppressUpdate)
                return;

            // Determine matching values
            String[] matches = this.matcher.matchPrefix(owner.getValues(), textField.getText());

            if (matches != null && matches.length != 0) {
                // The list must exist before setItems is called, and create builds the shell and
                // list on first use.
                if (owner.list == null)
                    owner.create();
                owner.list.setItems(matches);
                owner.show();
            } else
                owner.hide();
        }
    }
}
