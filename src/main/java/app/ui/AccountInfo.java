package app.ui;

/**
 * The account of the logged-in user: its name and e-mail address.
 */
public class AccountInfo {

	private final String username;
	private final String email;
	private volatile boolean disposed;

	public AccountInfo(String username, String email) {
		this.username = username;
		this.email = email;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/** The session it was read for ended. */
	public void dispose() {
		disposed = true;
	}
}
