/*
 * Rechecks both password fields of DeviceSettingsPage through applyPasswordMatch whenever the
 * first password field changes.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class PasswordEntryListener implements ModifyListener {

	final DeviceSettingsPage page;

	PasswordEntryListener(DeviceSettingsPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		page.applyPasswordMatch();
	}

}
