package app.ui;

/**
 * Transfer settings of a cache: the connection settings its throttles read their rates from,
 * and whether whole pieces may go by HTTP.
 */
public class Settings {
	private final ConnectionConfig connection;
	private boolean httpEnabled;

	public Settings(ConnectionConfig connection) {
		this.connection = connection;
	}

	public ConnectionConfig getConnection() {
		return connection;
	}

	public boolean isHttpEnabled() {
		return httpEnabled;
	}

	public void setHttpEnabled(boolean httpEnabled) {
		this.httpEnabled = httpEnabled;
	}
}
