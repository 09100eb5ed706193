/*
 * Wizard page that gathers a device label and a password and, when moving on with valid input,
 * passes them together with the user name to the shared wizard state. The user name comes from the
 * current user, or is "admin" when that lookup throws. The label starts as the device's own label.
 * canProceed follows the valid flag, which each setter recomputes.
 */
package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SettingsPage extends WizardPage {
	
	private static final Logger log = LoggerFactory.getLogger(SettingsPage.class);

	private String userName;

	private String deviceLabel;

	/**
	 * Null until setPassword is called, so the page cannot proceed before a password is entered.
	 */
	private String password;

	private boolean valid = false;

	private final NasDevice device;

	private final RoofRegisterWizard wizardState;

	public SettingsPage(NasDevice device,RoofRegisterWizard wizardState) {
		this.device = device;
		this.wizardState = wizardState;
		String userHint=null;
		try {
			userHint = AppContext.getCurrentUser().getName();
		} catch (ApiException e) {
			//default to standard username
			userHint = "admin"; //$NON-NLS-1$
		}
		
		this.userName = userHint;
		this.deviceLabel = getDefaultLabel();
		
	}
	
	public String getDefaultLabel() {
		return device.getLabel();
	}

	public void setDeviceLabel(String deviceLabel) {
		this.deviceLabel = deviceLabel;
		updateValidity();
	}

	public void setPassword(String password) {
		this.password = password;
		updateValidity();
	}
	
	private void updateValidity() {
		if (isInputValid()) {
			this.valid = true;
		} else {
			this.valid = false;
		}
	}
	

	/**
	 * On valid input, stores the user name through setDeviceCode, the password through setAddress
	 * and the label through setName, which UserManagementPage later reads for login, and returns
	 * 2. Otherwise it logs the label and returns -1.
	 */
	@Override
	public int getPageNumber() {
		if( isInputValid()){
			wizardState.setDeviceCode(userName);
			wizardState.setAddress(password);
			wizardState.setName(deviceLabel);
			return 2;
		}else {
			log.warn("next clicked but input is invalid. device label: '"+deviceLabel+"'."); //$NON-NLS-1$
			return -1;
		}
	}

	private boolean isInputValid() {
		if (isLabelValid(deviceLabel) && isPasswordValid(password)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean canProceed() {
		return valid;
	}

	/**
	 * Any non-empty label passes, including one made only of spaces.
	 */
	private boolean isLabelValid(String label) {
		if( label!=null && label.length()>0){
			return true;
		}
		return false;
	}

	/**
	 * Needs at least six characters: "abc12" (5) fails, "abc123" passes.
	 */
	private boolean isPasswordValid(String password2) {
		if( password2!=null && password2.length()>=6){
			return true;
		}
		return false;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Back is disabled on this page.
	 */
	@Override
	public boolean isBackEnabled() {
		return false;
	}

	@Override
	public String getTitle() {
		return Messages.getString("RoofRegisterDevice.wizard.pageSettings.title"); //$NON-NLS-1$
	}

}
