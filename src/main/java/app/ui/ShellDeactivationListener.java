/*
 * Hides the popup when the listened shell is deactivated, except while pendingShow is set by
 * ActivateRunnable; the other shell events are ignored.
 */
package app.ui;

import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;

/*package*/class ShellDeactivationListener implements ShellListener {
	final AutoCompletePopup owner;
	/*package*/ShellDeactivationListener(AutoCompletePopup owner) {
		this.owner = owner;
	}
	public void shellActivated(ShellEvent e) {
	}
	public void shellClosed(ShellEvent e) {
	}
	public void shellDeactivated(ShellEvent e) {
		// ignore deactivation caused by re-activating the parent shell
		if (!owner.pendingShow) {
			owner.hide();
		}
	}
	public void shellDeiconified(ShellEvent e) {
	}
	public void shellIconified(ShellEvent e) {
	}
}
