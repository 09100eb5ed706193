/*
 * Shows a hand cursor while the pointer is over the configuration icon and restores the default
 * cursor when it leaves.
 */
package app.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;

class ButtonHoverListener implements MouseTrackListener {
	final ConfigureDeviceButton owner;
	
	ButtonHoverListener(ConfigureDeviceButton owner) {
		this.owner = owner;
	}
	
	public void mouseHover(MouseEvent e) {
	}

	public void mouseExit(MouseEvent e) {
		// The cursor is set on the whole shell, so null restores the shell's default cursor for
		// every control in it.
		owner.getShell().setCursor(null);
	}

	public void mouseEnter(MouseEvent e) {
		// System cursors belong to the display, so this cursor is not disposed here.
		Cursor cursor = owner.getShell().getDisplay().getSystemCursor(SWT.CURSOR_HAND);
		owner.getShell().setCursor(cursor);
	}
}
