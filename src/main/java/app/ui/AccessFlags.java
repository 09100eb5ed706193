package app.ui;

/**
 * The sections of the navigation a user has reached: once a section has had content for the user
 * it stays in the tree.
 */
public class AccessFlags {

	private final AccountPreferences account;

	AccessFlags(AccountPreferences account) {
		this.account = account;
	}

	public boolean isNewsEnabled() {
		return account.isSet("news");
	}

	public void setNewsEnabled(boolean enabled) {
		account.set("news", enabled);
	}

	public boolean isFriendsEnabled() {
		return account.isSet("friends");
	}

	public void setFriendsEnabled(boolean enabled) {
		account.set("friends", enabled);
	}

	public boolean isGroupsEnabled() {
		return account.isSet("groups");
	}

	public void setGroupsEnabled(boolean enabled) {
		account.set("groups", enabled);
	}

	public boolean isCloudBoxEnabled() {
		return account.isSet("cloudbox");
	}

	public void setCloudBoxEnabled(boolean enabled) {
		account.set("cloudbox", enabled);
	}
}
