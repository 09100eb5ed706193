/*
 * Final wizard page that collects user names to share with, accepting names found in the local
 * contacts or valid email addresses. Contacts are loaded from the query session at construction
 * and again whenever the list is still null, so a failed load is retried on the next lookup.
 * getNextPageIndex validates the pending name, adds it to userNames when it is valid, and marks
 * the wizard ready when the result is 0. An invalid name shows a message and returns the error
 * page 9.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserMgtOnlinePage extends WizardPageBase
{
	private static final Logger log = LoggerFactory.getLogger(UserMgtOnlinePage.class);

	private static List loadContacts()
	{
		List contacts = null;
		try
		{
			QueryDispatcher.getSession().setLoadMode(0);
			contacts = QueryDispatcher.getSession().getContacts();
			ItemReference.resolveAll(contacts);

			for (Iterator iter = contacts.iterator(); iter.hasNext();)
			{
				ItemReference ref = (ItemReference) iter.next();
				ref.getLoader().setLoadMode(0);
			}
		}
		catch (StorageException e)
		{
			log.warn("could not get contacts", e);
		}
		catch (InterruptedException e)
		{
			log.warn("could not get contacts", e);
		}
		// Stays null if the failure came before getContacts returned, and callers then treat the
		// contacts as absent. A failure after that point returns the fetched list.
		return contacts;
	}

	private List userNames;
	private List contacts;
	private String newUserName;
	private String errorMessage;

	public UserMgtOnlinePage(DeviceDiscoveryWizard wizard)
	{
		super(wizard);
		userNames = new ArrayList();
		contacts = loadContacts();
	}

	public void addUserName(String userName)
	{
		userNames.add(userName);
	}

	public String[] getContactNames()
	{
		if (contacts == null)
		{
			contacts = loadContacts();
		}
		if (contacts == null)
		{
			// No contacts gives an empty array rather than null.
			return new String[0];
		}
		List contactNames = new ArrayList();
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			ItemReference contactToRef = (ItemReference) iter.next();
			try
			{
				// Contacts whose target cannot be read are logged and skipped, so the array can be
				// shorter than the contact list.
				contactNames.add((contactToRef.getTarget()).getName());
			}
			catch (StorageException e)
			{
				log.warn("could not get contact name: " + contactToRef, e);
			}
		}
		return (String[]) contactNames.toArray(new String[contactNames.size()]);
	}

	public int getErrorPageId()
	{
		return 9;
	}

	@Override
	public String getSubtitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.headerSubtitle");
	}

	@Override
	public String getHeaderTitle()
	{
		return Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.header");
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

	public boolean containsContact(String userName)
	{
		if (contacts == null)
		{
			contacts = loadContacts();
		}
		if (contacts == null)
		{
			return false;
		}
		for (Iterator iter = contacts.iterator(); iter.hasNext();)
		{
			ItemReference contactToRef = (ItemReference) iter.next();
			try
			{
				// The match ignores case, so "Alice" matches a contact named "alice".
				if (userName.equalsIgnoreCase(contactToRef.getTarget().getName()))
				{
					return true;
				}
			}
			catch (StorageException e)
			{
				log.warn("could not get contact name: " + contactToRef, e);
			}
		}
		return false;
	}

	@Override
	public boolean isLastStep()
	{
		return true;
	}

	@Override
	public int getNextPageIndex()
	{
		int index = -1;
		index = validateInput();

		// 0 means valid on this page, unlike the offline page, where -1 means valid.
		if (index == 0)
		{
			getWizard().setReady(true);
			finishStep();
		}

		return index;
	}

	private void finishStep()
	{
	}

	private int validateInput()
	{
		errorMessage = null;
		int index = 0;

		getListener().refreshView();

		// A null or empty name is treated as nothing to add and leaves the result at 0.
		if (newUserName != null && newUserName.length() > 0)
		{
			if (!isValidUser(newUserName))
			{
				// As on the offline page, the message exists only while this refresh runs and is
				// cleared right after.
				errorMessage = Messages.getString("DeviceDiscovery.wizard.pageUserMgtOnline.invalidInput", newUserName);
				getListener().refreshView();
				errorMessage = null;
				index = getErrorPageId();
			}
			else
			{
				// Duplicates are not checked, so the same name can appear twice. removeUserName
				// removes only the first occurrence.
				userNames.add(newUserName);
			}
		}
		return index;
	}

	/**
	 * accepts valid user names which are in the local contact list or valid email addresses
	 */
	private boolean isValidUser(String name)
	{
		// The contact lookup runs only for names that pass the username rules. Anything else falls
		// back to the email check.
		if (AccountPage.isValidUsername(name) && containsContact(name))
		{
			return true;
		}

		return AccountPage.isValidEmail(name);
	}

	public void removeUserName(String selectedUser)
	{
		userNames.remove(selectedUser);
	}

	public void setNewUserName(String newUserName)
	{
		this.newUserName = newUserName;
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
}
