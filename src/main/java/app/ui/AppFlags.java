package app.ui;

/**
 * Modes the client is started in (settings app.NAME).
 */
public class AppFlags {
	/** Started to restore a backup from the online storage only. */
	public static final boolean onlineRestoreMode = AppContext2.properties.getBoolean("app.onlineRestore");

	private AppFlags() {
	}
}
