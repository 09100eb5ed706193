/*
 * Wizard page that sets the admin name and password on the selected device. Each setter re-runs
 * validateInput, which records at most one error message, caches the result in valid for
 * canProceed and refreshes the view. When the wizard advances, getPageNumber validates again,
 * stores the credentials on the wizard and writes them through the device's setup API. It returns
 * 11 on success, the error page 7 on failure, or -1 while the input is invalid.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NasAdminPage extends WizardPageBase
{
	private static final Logger log = LoggerFactory.getLogger(NasAdminPage.class);

	private String adminName;
	private String password;
	private String confirmPassword;
	private String errorMessage = null;
	private boolean valid = false;

	public NasAdminPage(DeviceDiscoveryWizard wizard)
	{
		super(wizard);
		// Defaults the name, so a user who keeps it only has to enter the passwords.
		adminName = "admin";
	}

	public String getDeviceLabel()
	{
		return getWizard().getDisplayName();
	}

	public void setCredentials(String newPassword, String newConfirmPassword)
	{
		password = newPassword;
		confirmPassword = newConfirmPassword;
		validateInput();
	}

	/**
	 * The checks run in order and the first failing one decides the message. Empty fields fail
	 * silently so a half-filled form shows no error.
	 */
	private boolean validateInput()
	{
		boolean result = true;
		errorMessage = null;

		if (adminName == null || adminName.length() == 0)
		{
			result = false;
		}
		else if (adminName.length() < 4)
		{
			errorMessage = Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.error.AdminNameTooShort");
			result = false;
		}
		else if (!OwnerInfo.isValidName(adminName))
		{
			errorMessage = Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.error.AdminNameInvalid");
			result = false;
		}
		else if (password == null || confirmPassword == null || password.length() == 0 || confirmPassword.length() == 0)
		{
			errorMessage = null;
			result = false;
		}
		else if (password.length() == confirmPassword.length() && password.length() < 6)
		{
			errorMessage = Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.error.PasswordTooShort");
			result = false;
		}
		else if (!password.equals(confirmPassword))
		{
			result = false;
			// For example, "secret1"/"secret2" shows the mismatch message. Entries of different
			// lengths fail silently.
			if (password.length() == confirmPassword.length())
			{
				errorMessage = Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.error.PasswordsNotEqual");
			}
		}

		// Cached so canProceed can answer without re-validating and refreshing.
		valid = result;

		getListener().refreshView();

		return result;
	}

	@Override
	public int getPageNumber()
	{
		int page = -1;
		if (validateInput())
		{
			getWizard().setUserName(adminName);
			// As in AccountPage, the password travels in the wizard's host name slot for
			// RegisterDevicePage.
			getWizard().setHostName(password);

			try
			{
				setAdminOnDevice();
				page = 11;
			}
			catch (IOException e)
			{
				getWizard().reportError(
					new ActionException(
						Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.error.setAdmin"),
						e));
				page = getErrorPageId();
			}
		}
		else
		{
			log.warn("next clicked but input is invalid. device label: '" + getDeviceLabel() + "'.");
			page = -1;
		}
		return page;
	}

	private void setAdminOnDevice() throws IOException
	{
		NasDevice device = getWizard().getSelectedDevice();
		ProductSetupApi welcomeXp = device.getWelcomeXp();
		// A missing API becomes an IOException, so getPageNumber handles it in its single catch
		// and returns the error page.
		if (welcomeXp == null)
		{
			throw new IOException("could not get XPInterface for " + device);
		}
		try
		{
			welcomeXp.set_user(adminName, password);
		}
		catch (SessionException e)
		{
			log.error("Could not set admin name and password", e);
			// The session failure is rethrown as IOException with the cause attached, for the same
			// single catch.
			throw new IOException("could not set admin name and password on " + device, e);
		}
	}

	@Override
	public int getPreviousPageIndex()
	{
		return 2;
	}

	@Override
	public boolean canProceed()
	{
		return valid;
	}

	public String getAdminName()
	{
		return adminName;
	}

	@Override
	public boolean isBackEnabled()
	{
		return true;
	}

	@Override
	public String getHeaderTitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.header");
	}

	@Override
	public String getSubtitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageNasOfflineSettings.headerSubtitle");
	}

	public int getErrorPageId()
	{
		return 7;
	}

	@Override
	public void initialize()
	{
		getListener().refreshView();
	}

	public void setAdminName(String newAdminName)
	{
		this.adminName = newAdminName;
		validateInput();
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void clearErrorMessage()
	{
		errorMessage = null;
	}
}
