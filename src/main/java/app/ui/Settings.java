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

	/** The incoming rate in bytes per second, which the download budget and read throttle follow. */
	public void setRate(int bytesPerSecond) {
		connection.setReceiveBufferSize(bytesPerSecond);
	}

	public boolean isHttpEnabled() {
		return httpEnabled;
	}

	public void setHttpEnabled(boolean httpEnabled) {
		this.httpEnabled = httpEnabled;
	}
}
