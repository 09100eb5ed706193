package app.ui;

/**
 * The account of the logged-in user: its name, e-mail address and storage quota.
 */
public class AccountInfo {

	private final String username;
	private final String email;
	private final long quotaUsed;
	private final long quotaLimit;
	private volatile boolean disposed;

	public AccountInfo(String username, String email, long quotaUsed, long quotaLimit) {
		this.username = username;
		this.email = email;
		this.quotaUsed = quotaUsed;
		this.quotaLimit = quotaLimit;
	}

	public String getUsername() {
		return username;
	}

	public String getEmail() {
		return email;
	}

	public long getQuotaUsed() {
		return quotaUsed;
	}

	public long getQuotaLimit() {
		return quotaLimit;
	}

	public boolean isDisposed() {
		return disposed;
	}

	/** The session it was read for ended. */
	public void dispose() {
		disposed = true;
	}
}
