package app.ui;

/**
 * What the client keeps per account in the settings: which sections the user has reached (once
 * set, a flag stays set) and the display preferences.
 */
public class AccountPreferences {

	private final AppSettings settings = AppContext2.properties;
	private final AccessFlags flags = new AccessFlags(this);
	private volatile FolderRef user = FolderRef.ROOT;

	void setUser(FolderRef user) {
		this.user = user;
	}

	String key(String name) {
		return "account." + user.getId() + "." + name;
	}

	boolean isSet(String name) {
		return settings.getBoolean(key(name));
	}

	void set(String name, boolean value) {
		settings.saveProperty(key(name), String.valueOf(value));
	}

	public AccessFlags getAccessFlags() {
		return flags;
	}

	public AccountPreferences getPreferences() {
		return this;
	}

	public boolean isShortcutBarEnabled() {
		return isSet("shortcutBar");
	}
}
