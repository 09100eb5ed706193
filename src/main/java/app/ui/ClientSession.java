package app.ui;

import storage.service.StorageService;

/**
 * The logged-in user's side of the session as the main window asks for it: the account's settings
 * and the groups with their invitations. It reads the session the item model holds.
 */
public class ClientSession {

	private final AccountPreferences account = new AccountPreferences();
	private final GroupManager groups = new GroupManager(this);

	/** The logged-in user; an AuthenticationException when nobody is. */
	FolderRef getUser() throws AuthenticationException {
		Session2 session = QueryDispatcher.getSession();
		if (!session.isLoggedIn()) {
			throw new AuthenticationException("not logged in");
		}
		return session.getUserId();
	}

	StorageService getService() {
		return QueryDispatcher.getSession().getConnection().getService();
	}

	public AccountPreferences getAccount() throws AuthenticationException {
		account.setUser(getUser());
		return account;
	}

	public GroupManager getGroupManager() throws AuthenticationException {
		getUser();
		return groups;
	}

	public GroupManager getGroupService() throws AuthenticationException {
		return getGroupManager();
	}
}
