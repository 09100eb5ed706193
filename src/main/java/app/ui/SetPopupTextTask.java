/*
 * Writes a chosen list entry into the text field on the display thread, with suppressUpdate raised
 * so keyReleased skips rematching.
 */
package app.ui;

class SetPopupTextTask implements Runnable {

    final AutoCompletePopup owner;
    private final String text;

    SetPopupTextTask(AutoCompletePopup owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    public void run() {
        owner.suppressUpdate = true;
        owner.textField.setText(text);
        owner.textField.setSelection(text.length() + 1);
        owner.suppressUpdate = false;
    }

}
