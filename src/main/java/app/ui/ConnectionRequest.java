package app.ui;

/**
 * Who asks to join: the remote user id given, and whether the asking user is logged in.
 */
public class ConnectionRequest {

	private final boolean loggedIn;

	public ConnectionRequest(String remoteUserId, boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
