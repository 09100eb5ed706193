/*
 * Copies the first selected list item into the popup's text, then hides the popup; default
 * selection does nothing.
 */
package app.ui;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/*package*/class DropdownSelectionListener implements SelectionListener {
	final AutoCompletePopup owner;

	/*package*/DropdownSelectionListener(AutoCompletePopup owner) {
		this.owner = owner;
	}
	public void widgetDefaultSelected(SelectionEvent e) {
	}
	public void widgetSelected(SelectionEvent event) {
		if (owner.list.getSelection().length > 0)
			owner.setText(owner.list.getSelection()[0]);
		
		try {
			// Pauses 100 ms before hiding; an interrupt is swallowed.
			Thread.sleep(100);
		} catch (InterruptedException e) {}
		owner.hide();
	}
}
