/*
 * Final wizard page that collects extra users and writes them to the selected device through its
 * setup API. Users are kept in a name-to-password map. The form setters hold one pending user,
 * which getNextPageIndex validates and stores before pushing every map entry to the device. A
 * validation failure shows a message and returns the error page 11. Failures on individual users
 * are reported while the loop continues with the rest.
 */
package app.ui;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserMgtOfflinePage extends WizardPageBase
{
	private static final Logger log = LoggerFactory.getLogger(UserMgtOfflinePage.class);

	/**
	 * Maps a user name to its password. Keys are unique, so each name is sent to the device once.
	 */
	private Map users;
	private String errorMessage;
	private String newUserName;
	private String newPassword;
	private String confirmPassword;

	public UserMgtOfflinePage(DeviceDiscoveryWizard wizard)
	{
		super(wizard);
		users = new HashMap();
	}

	public void addUser(String name, String password)
	{
		if (users.containsKey(name))
		{
			// Duplicate names are rejected by exception rather than overwritten.
			throw new IllegalArgumentException("user " + name + "already added");
		}
		users.put(name, password);
	}

	public boolean hasUser(String name)
	{
		return users.containsKey(name);
	}

	public void removeUser(String name)
	{
		users.remove(name);
	}

	public String getDeviceLabel()
	{
		return getWizard().getDisplayName();
	}

	public int getErrorPageId()
	{
		return 11;
	}

	@Override
	public String getHeaderTitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.header");
	}

	@Override
	public String getSubtitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.headerSubtitle");
	}

	public String getUserName()
	{
		return getWizard().getUserName();
	}

	@Override
	public boolean isBackEnabled()
	{
		return false;
	}

	@Override
	public boolean canProceed()
	{
		return false;
	}

	@Override
	public boolean isLastStep()
	{
		return true;
	}

	public void clearErrorMessage()
	{
		errorMessage = null;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	@Override
	public int getPageNumber()
	{
		return 0;
	}

	@Override
	public int getNextPageIndex()
	{
		int index = -1;
		index = validateNewUser();
		// -1 means the pending user is valid or empty. validateNewUser has already put a valid
		// user into the map, so hasUser is normally true here and addUser, which throws on
		// duplicates, is skipped.
		if (index == -1)
		{
			if (newUserName.length() > 0 && !hasUser(newUserName))
			{
				addUser(newUserName, newPassword);
			}
			// Sends every stored entry, including users added earlier. The page index stays -1
			// whatever the device calls return.
			addUsersToDevice();
		}

		return index;
	}

	private void addUsersToDevice()
	{
		NasDevice device = getWizard().getSelectedDevice();
		ProductSetupApi welcomeXp = device.getWelcomeXp();
		// Without the setup API, one error is reported and no user is sent.
		if (welcomeXp == null)
		{
			log.warn("could not get welcomeXpInterface for device " + getWizard().getSelectedDevice());
			getWizard().reportError(
				new ActionException(Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.error.addingUsersToDevice"),
					true));
		}
		else
		{
			Set entrySet = users.entrySet();
			// HashMap order is unspecified, so users reach the device in no fixed order.
			for (Iterator iter = entrySet.iterator(); iter.hasNext();)
			{
				Entry entry = (Entry) iter.next();
				// The catch is per entry, so one failed user does not stop the remaining ones.
				try
				{
					welcomeXp.add_user((String)entry.getKey(), (String)entry.getValue());
				}
				catch (SessionException e)
				{
					log.warn("could not add user '" + entry.getKey() + "'to device " + device, e);
					getWizard().reportError(
						new ActionException(Messages.getString(
							"DeviceDiscovery.wizard.pageUserMgtOffline.error.addingUserToDevice",
							entry.getKey()),
							e,
							true));
				}
				catch (StateException e)
				{
					log.warn("could not add user '" + entry.getKey() + "'to device " + device, e);
					getWizard().reportError(
						new ActionException(Messages.getString(
							"DeviceDiscovery.wizard.pageUserMgtOffline.error.addingUserToDevice",
							entry.getKey()),
							e,
							true));
				}
				catch (AccessException e)
				{
					log.warn("could not add user '" + entry.getKey() + "'to device " + device, e);
					getWizard().reportError(
						new ActionException(Messages.getString(
							"DeviceDiscovery.wizard.pageUserMgtOffline.error.addingUserToDevice",
							entry.getKey()),
							e,
							true));
				}
				catch (ConnectionFailure e)
				{
					log.warn("could not add user '" + entry.getKey() + "'to device " + device, e);
					getWizard().reportError(
						new ActionException(Messages.getString(
							"DeviceDiscovery.wizard.pageUserMgtOffline.error.addingUserToDevice",
							entry.getKey()),
							e,
							true));
				}
			}
		}
	}

	private int validateNewUser()
	{
		errorMessage = null;
		int index = -1;

		// Refreshes with the message cleared so the view drops any earlier error before the new
		// check.
		getListener().refreshView();

		// setNewUserName must have been called first, because the field starts null. The trimmed
		// name is what gets stored.
		newUserName = newUserName.trim();
		if (newUserName.length() > 0)
		{
			String errMsg = checkNewUser();
			boolean valid = errMsg == null;

			if (!valid)
			{
				// The message exists only for the duration of this refresh and is cleared right
				// after, so the view must read it while refreshView runs.
				errorMessage = errMsg;
				getListener().refreshView();
				errorMessage = null;
				index = getErrorPageId();
			}
			else
			{
				// Stores the trimmed name. Because checkNewUser rejects listed names, a put here
				// never replaces an existing entry.
				users.put(newUserName, newPassword);
			}
		}
		return index;
	}

	/**
	 * Returns the first failing rule's message, or null. Password rules come first, so "bob" with
	 * password "abc" reports the short password, not the invalid name.
	 */
	private String checkNewUser()
	{
		// if user name is empty do nothing :) we are nice
		String name = newUserName.trim();
		if (name.length() == 0)
		{
			return null;
		}
		// password too short
		if (newPassword.length() < AccountPage.MIN_PASSWORD_LENGTH)
		{
			return Messages.getString("CreateNewAccountDialog.PasswordTooShort");
		}
		// passwords do not match
		if (!newPassword.equals(confirmPassword))
		{
			return Messages.getString("Error.CreateAccountWizardFacade.6");
		}
		// user is already in the list
		if (hasUser(name))
		{
			return Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.userAlreadyListed", name);
		}
		// user name is not a valid name
		if (!(AccountPage.isValidUsername(name)))
		{
			return Messages.getString("DeviceDiscovery.wizard.pageUserMgtOffline.invalidUsername", name);
		}
		return null;
	}

	public void setNewUserName(String newUserName)
	{
		this.newUserName = newUserName;
	}

	public void setNewPassword(String newPassword)
	{
		this.newPassword = newPassword;
	}

	public void setConfirmPassword(String confirmPassword)
	{
		this.confirmPassword = confirmPassword;
	}
}
