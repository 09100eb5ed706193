package app.ui;

import java.io.File;

/**
 * The settings of the client's local files: where its data lives, and the user it last logged in.
 */
public class FolderSettings {

	private final File base;
	private volatile AccountInfo user;

	public FolderSettings(File base) {
		this.base = base;
	}

	/** The element type of the top folder a new account gets: a folder that can be shared. */
	public byte getFolderType() {
		return 15;
	}

	public String getDataPath() {
		return new File(base, "data").getPath();
	}

	/** The logged-in user; the name kept in the settings before any login. */
	public AccountInfo getUser() {
		AccountInfo u = user;
		return u != null ? u : new AccountInfo(AppContext2.properties.getProperty("account.name", ""), null);
	}

	public void setUser(AccountInfo user) {
		this.user = user;
	}

	/** The settings of the virtual drive Main started; null without one. */
	public FsSettings getFsSettings() {
		LanStatusSource drive = AppContext.getStatusService();
		return drive == null ? null : drive.getSettings();
	}

	private final GeneralSettings general = new GeneralSettings();

	/** The folders exported to local folders. */
	public GeneralSettings getGeneralSettings() {
		return general;
	}

	/** Keeps whether the virtual drive is switched on (setting "fs.enabled"), and the exported folders. */
	public void save() {
		general.save();
		FsSettings fs = getFsSettings();
		if (fs != null) {
			AppContext2.properties.saveProperty("fs.enabled", Boolean.toString(fs.isEnabled()));
		}
	}
}
