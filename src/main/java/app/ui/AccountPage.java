/*
 * Wizard page that either logs an existing user in, or creates an account and then logs in. Form
 * setters feed it, and the validation methods decide whether the wizard may advance. The real work
 * happens in getPageNumber when the wizard moves on: it creates the account in create mode, logs
 * in, registers the selected device with the entered credentials, stores them on the wizard and
 * returns the next page index. A failed creation or login returns the error page 6. A failed
 * device registration is reported, but the page still advances. setCreateMode clears every form
 * field, so it has to be called before the fields are filled.
 */
package app.ui;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccountPage extends WizardPageBase
{
	private static final Logger log = LoggerFactory.getLogger(AccountPage.class);

	/**
	 * Minimum password length shared with UserMgtOfflinePage.checkNewUser. It is not final, so
	 * changing it affects both pages.
	 */
	public static int MIN_PASSWORD_LENGTH = 6;
	private AccountManager accountManager;
	private boolean createMode = false;
	/**
	 * Passed unchanged as the last argument of accountManager.login.
	 */
	private boolean loginAfterCreate = false;
	private String username = "";
	private String password = "";
	private String confirmPassword = "";
	private String email = "";
	private String referral = "";
	private String referralCode = "";
	/**
	 * Null means no error. It is set from an ActionException's localized message so the view can
	 * show it after refreshView.
	 */
	private String errorMessage = null;

	public AccountPage(DeviceDiscoveryWizard wizard)
	{
		super(wizard);
		accountManager = new AccountManager();
	}

	@Override
	public boolean canProceed()
	{
		return isFormValid();
	}

	@Override
	public void initialize()
	{
		getListener().refreshView();
	}

	@Override
	public String getHeaderTitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageAccount.header");
	}

	@Override
	public int getPreviousPageIndex()
	{
		return 2;
	}

	@Override
	public int getPageNumber()
	{
		int page = -1;
		// Drops the message from an earlier attempt so a successful retry shows no stale error.
		errorMessage = null;
		try
		{
			// The account is created before logging in. If creation throws, login is skipped and
			// the matching catch returns the error page.
			if (createMode)
			{
				createAccount();
			}
			accountManager.login(null, username, password, loginAfterCreate);
		}
		catch (ActionException e)
		{
			// Only ActionException is shown inline on this page. The other failures go to the
			// wizard's reportError instead.
			errorMessage = e.getLocalizedMessage();
			getListener().refreshView();
			return getErrorPageId();
		}
		catch (InterruptedException e)
		{
			log.error("could not create user/login. user: " + username, e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.createLoginUser",
					username),
					e,
					true));
			return getErrorPageId();
		}
		catch (AppException e)
		{
			log.error("Could not login. user: " + username, e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.createLoginUser",
					username),
					e,
					true));
			return getErrorPageId();
		}

		// Registration runs only after a successful login. Its failures are reported inside
		// registerDevice and do not change the returned page.
		registerDevice();
		getWizard().setUserName(username);
		// The password is kept in the wizard's host name slot. RegisterDevicePage.registerDevice
		// reads it back with getHostName as the login password.
		getWizard().setHostName(password);
		// Auto start goes to page 12, otherwise to page 11.
		if (getWizard().isAutoStart())
		{
			page = 12;
		}
		else
		{
			page = 11;
		}
		return page;
	}

	private void createAccount() throws InterruptedException, ActionException
	{
		try
		{
			OwnerInfo owner = new OwnerInfo(username);
			FolderContainerI rootFolder = AppContext.getInstance()
				.getFolderManager()
				.getFolder((byte) 11);
			byte folderType = FileSystemHolder.getInstance()
				.getFileSystem()
				.getConfig()
				.getFolderType();
			EmailAddress email = new EmailAddress(this.email, true);
			AccountData account = new AccountData(owner, email, rootFolder, folderType);

			AccountService.getInstance().createAccount(new ClientInformation().getInfo(),
				account,
				null,
				password,
				referral,
				extractReferralCode(referralCode));
		}
		catch (ConnectionException e)
		{
			// Wrapped with the flag false, as is the permission case below, while the wrappers in
			// getPageNumber pass true.
			throw new ActionException(e, false);
		}
		catch (PermissionDeniedException e)
		{
			// A permission failure is reported with the email address error message, filled in
			// with the entered address.
			throw new ActionException(Messages.getString("Error.Formatter.EmailAddress", this.email), e, false);
		}
	}

	/**
	 * Accepts either a bare code or a pasted path. For example, " site/referral/ABC12 " is
	 * trimmed, contains both "/" and "referral", and splitting it gives "ABC12". A plain "ABC12"
	 * is returned trimmed. A trailing "/" yields the last non-empty segment, because split drops
	 * trailing empty strings.
	 */
	private String extractReferralCode(String text)
	{
		String result = text.trim();
		if (result.contains("/") && result.contains("referral"))
		{
			String[] parts = result.split("/");
			if (parts.length > 0)
			{
				result = parts[parts.length - 1];
			}
		}
		return result;
	}

	private void registerDevice()
	{
		NasDevice device = getWizard().getSelectedDevice();

		try
		{
			ProductSetupApi welcomeXp = device.getWelcomeXp();
			// The same wizard display name labels both the device's setup API and the local device
			// object.
			welcomeXp.set_product_name(getDeviceLabel());
			welcomeXp.set_user(username, password);
			device.setLabel(getDeviceLabel());
			// Reached only if the label and user calls above did not throw, so a failure leaves
			// the welcome step unmarked.
			device.setWelcomeDone();
		}
		catch (IOException e)
		{
			log.warn("could not get welcomeXpInterface for device " + getWizard().getSelectedDevice(), e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.registerDevice"),
					e,
					true));
		}
		catch (SessionException e)
		{
			log.warn("could not register device " + getWizard().getSelectedDevice(), e);
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageAccount.error.registerDevice"),
					e,
					true));
		}
	}

	public int getErrorPageId()
	{
		return 6;
	}

	public boolean isCreateMode()
	{
		return createMode;
	}

	public void setCreateMode(boolean createMode)
	{
		// The form is cleared before the mode changes, so switching between login and create
		// discards all typed values, including the referral fields.
		resetForm();
		this.createMode = createMode;
	}

	private void resetForm()
	{
		username = "";
		password = "";
		confirmPassword = "";
		email = "";
		referral = "";
		referralCode = "";
	}

	public void setUsername(String userName)
	{
		this.username = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setReferral(String referral)
	{
		this.referral = referral;
	}

	public void setReferralCode(String referral)
	{
		this.referralCode = referral;
	}

	public String getDeviceLabel()
	{
		return getWizard().getDisplayName();
	}

	private boolean isCreateFormValid()
	{
		return isUsernameValid() && isEmailValid() && isPasswordValid();
	}

	private boolean isLoginFormValid()
	{
		return isUsernameValid() && isPasswordValid();
	}

	public boolean isFormValid()
	{
		// Create mode also requires a valid email and a matching confirmation, which
		// isPasswordValid checks.
		return createMode ? isCreateFormValid() : isLoginFormValid();
	}

	public boolean isCredentialsValid()
	{
		// A lighter check than isFormValid: it only tests that the required fields are non-empty.
		return createMode ? isCreateCredentialsValid() : isLoginCredentialsValid();
	}

	private boolean isLoginCredentialsValid()
	{
		return username.length() > 0 && password.length() > 0;
	}

	private boolean isCreateCredentialsValid()
	{
		return username.length() > 0 && email.length() > 0 && password.length() > 0 && confirmPassword.length() > 0;
	}

	public void setLoginAfterCreate(boolean loginAfterCreate)
	{
		this.loginAfterCreate = loginAfterCreate;
	}

	public boolean isUsernameValid()
	{
		return isValidUsername(username);
	}

	public static boolean isValidUsername(String username)
	{
		// The name needs at least 4 characters and must pass both external name checks. For
		// example, "bob" fails on length alone.
		return username.length() >= 4 && OwnerInfo.isValidName(username) && FileExtensionSource.isValid(username);
	}

	public boolean isEmailValid()
	{
		return isValidEmail(email);
	}

	public static boolean isValidEmail(String email)
	{
		// The value must parse as an email address and must not be restricted.
		return NameFormatter.isEmailAddress(email) && !NameFormatter.isRestricted(email);
	}

	public boolean isPasswordValid()
	{
		// For example, "secret" (6 characters) passes in login mode. In create mode it also has to
		// equal confirmPassword.
		return password.length() >= MIN_PASSWORD_LENGTH && (isCreateMode() ? password.equals(confirmPassword) : true);
	}

	public void setConfirmPassword(String confirmPassword)
	{
		this.confirmPassword = confirmPassword;
	}

	public String getConfirmPassword()
	{
		return this.confirmPassword;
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
