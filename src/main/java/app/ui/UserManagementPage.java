/*
 * Wizard page that registers the device when the wizard asks for the next page. Until
 * setRegistered(true) is called, getPageNumber un-ignores the device, applies the name from the
 * wizard state and logs in with the device code and address that SettingsPage stored. After that
 * it only returns 5.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManagementPage extends WizardPage {

	private static final Logger log = LoggerFactory.getLogger(UserManagementPage.class);
	/**
	 * Starts false, and only markValid sets it, so the page cannot proceed before markValid is
	 * called.
	 */
	private boolean valid = false;
	private final RoofRegisterWizard wizardState;

	private final NasDevice device;
	private boolean registered = false;
	
	public UserManagementPage(NasDevice device, RoofRegisterWizard wizardState) {
		this.device= device;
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
		return Messages.getString("RoofRegisterDevice.wizard.pageUserManagement.title"); //$NON-NLS-1$
	}

	/**
	 * A failed login is logged and the method still returns 4. Every call made while the device is
	 * unregistered repeats the login.
	 */
	@Override
	public int getPageNumber() {
		if( !registered ){
			device.setIgnored(false);
			device.setLabel(wizardState.getName());
			try {
				AppContext.getInstance().getDeviceService().login(device, wizardState.getDeviceCode(), wizardState.getAddress());
			} catch (Exception e) {
				log.warn("could not register device "+device.getLabel(), e);
			}
			return 4;
		}else{
			return 5;
		}
		
		
	}

	public void setRegistered(boolean b) {
		this.registered = b;
	}
}
