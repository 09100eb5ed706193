package app.ui;

/**
 * The client's switches kept in its settings: whether it works online, and whether the file status
 * service is active.
 */
public class ClientSettings {

	private static final ClientSettings INSTANCE = new ClientSettings();

	public static ClientSettings get() {
		return INSTANCE;
	}

	/** Online unless the setting "online" says false. */
	public boolean isEnabled() {
		return !"false".equals(AppContext2.properties.getProperty("online"));
	}

	public boolean isActive() {
		return !"false".equals(AppContext2.properties.getProperty("status.active"));
	}
}
