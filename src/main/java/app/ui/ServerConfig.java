package app.ui;

/**
 * Settings of the local status server: whether it starts with the client (setting
 * "infoserver.autostart").
 */
public class ServerConfig {
	public boolean isAutostart() {
		return AppContext2.properties.getBoolean("infoserver.autostart");
	}
}
