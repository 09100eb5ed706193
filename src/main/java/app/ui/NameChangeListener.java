/*
 * On each edit, stores the name in the settings model and passes it to the wizard's
 * RoofRegisterWizard model only when the settings model allows proceeding. It then updates the
 * wizard buttons.
 */
package app.ui;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NameChangeListener implements ModifyListener {

	final DeviceSettingsPage page;

	NameChangeListener(DeviceSettingsPage page) {
		this.page = page;
	}

	public void modifyText(ModifyEvent e) {
		String newName = page.nameText.getText();
		page.getSettings().setDeviceLabel(newName);

		if (page.getSettings().canProceed()) {
			RoofRegisterWizard facade = (RoofRegisterWizard) page.wizard.getModel();
			facade.setName(newName);
		}
		page.wizard.updateButtons();
	}

}
