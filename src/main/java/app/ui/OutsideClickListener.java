/*
 * Handles events while the AutoCompletePopup is open. With wrapSelection set, it queues
 * re-activation of the parent shell through ActivateRunnable. An event whose position, mapped to
 * display coordinates, falls outside the popup shell's bounds hides the popup and has its type
 * cleared.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/*package*/class OutsideClickListener implements Listener {
	final AutoCompletePopup owner;

	/*package*/OutsideClickListener(AutoCompletePopup owner) {
		this.owner = owner;
	}
	public void handleEvent(Event e) {
		if (owner.isOpen()) {
			if (owner.wrapSelection) {
				owner.textField.getDisplay().asyncExec(new ActivateRunnable(this));
			}
			if (e.widget instanceof Control) {
				Control control = (Control) e.widget;
				// Maps the event point from the source control to display coordinates, the same
				// space as the popup shell's bounds.
				Point location = owner.textField.getDisplay().map(control, null, e.x, e.y);
				Rectangle bounds = owner.shell.getBounds();
				if (!bounds.contains(location)) {
					owner.hide();
					e.type = SWT.None; // Keep the parent from seeing
				}
			}
		}
	}
}
