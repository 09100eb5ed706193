/*
 * Immutable record of a login: the user's reference and the name used to log in.
 */
package app.ui;

/**
 * A user logged in.
 */
public class LoginEvent {

	private final FolderRef user;
	private final String username;

	public LoginEvent(FolderRef user, String username) {
		this.user = user;
		this.username = username;
	}

	public FolderRef getUser() {
		return user;
	}

	public String getUsername() {
		return username;
	}
}
