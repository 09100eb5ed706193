package app.ui;

/**
 * The server is busy.
 */
public class ServerBusyException extends Exception {
	public ServerBusyException(String message) {
		super(message);
	}
}
