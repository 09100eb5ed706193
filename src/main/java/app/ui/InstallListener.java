package app.ui;

/**
 * Hears that an installer has finished its install.
 */
public interface InstallListener {

	void onInstalled();
}
