package app.ui;

/**
 * An option of the file views the user switches on and off, kept in the settings.
 */
public class ViewOption {

	private final String key;

	public ViewOption(String key) {
		this.key = key;
	}

	public boolean isActive() {
		return AppContext2.properties.getBoolean(key);
	}

	public void setActive(boolean active) {
		AppContext2.properties.saveProperty(key, String.valueOf(active));
	}
}
