/*
 * Rechecks both password fields of DeviceSettingsPage through applyPasswordMatch whenever the
 * confirmation field changes.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordConfirmListener implements ModifyListener {

	final DeviceSettingsPage page;

	PasswordConfirmListener(DeviceSettingsPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.applyPasswordMatch();
	}

}
