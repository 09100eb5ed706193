/*
 * Wizard page number 3, whose proceed flag starts true and is only ever set to true.
 */
package app.ui;

public class RemoteAccessPage extends WizardPage {

	/**
	 * Starts true, unlike the settings and user management pages, so this page can proceed at
	 * once.
	 */
	private boolean valid = true;
	private final RoofRegisterWizard wizardState;

	private final NasDevice device;

	public RemoteAccessPage(NasDevice device, RoofRegisterWizard wizardState) {
		this.device = device;
		this.wizardState = wizardState;
	}

	@Override
	public boolean canProceed() {
		return valid;
	}

	public void markValid() {
		this.valid = true;
	}

	@Override
	public String getTitle() {
		return Messages
				.getString("RoofRegisterDevice.wizard.pageRemoteAccess.title"); //$NON-NLS-1$
	}

	@Override
	public int getPageNumber() {
		return 3;
	}
}
