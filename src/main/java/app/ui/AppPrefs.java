package app.ui;

/**
 * The account's preferences that the roster reads and writes: the transfer settings, kept in the
 * client's settings file.
 */
public class AppPrefs {

	private Settings settings;

	public AppPrefs(Settings settings) {
		this.settings = settings;
		String http = AppContext2.properties.getProperty("http.enabled");
		if (http != null) {
			settings.setHttpEnabled(Boolean.parseBoolean(http));
		}
		if (settings.getConnection() != null) {
			settings.setRate(AppContext2.properties.getInt("transfer.inrate", settings.getConnection().getReceiveBufferSize()));
		}
	}

	/** Whether backups and syncs take hidden files along (setting "backup.includeHidden"). */
	public boolean getFilterRules() {
		return AppContext2.properties.getBoolean("backup.includeHidden");
	}

	/** The index of the ViewMode the file views use. */
	public int getViewModeIndex() {
		return AppContext2.properties.getInt("view.modeIndex", 0);
	}

	public synchronized Settings getSettings() {
		return settings;
	}

	/** Where new settings are written before they are saved. */
	public AppPrefs getStore() {
		return this;
	}

	public synchronized void write(Settings settings) {
		this.settings = settings;
	}

	public synchronized void save() {
		AppContext2.properties.saveProperty("http.enabled", Boolean.toString(settings.isHttpEnabled()));
		if (settings.getConnection() != null) {
			AppContext2.properties.saveProperty("transfer.inrate", Integer.toString(settings.getConnection().getReceiveBufferSize()));
		}
	}
}
