package app.ui;

/**
 * The primary session of a logged-in user: it stores content through the client's cache and makes
 * the transfer tasks of the user's operations.
 */
public class AccountSession extends DelegatingCache implements Session {

	private final FolderRef user;
	private final TransferFactory transfers = new TransferFactory();
	private volatile boolean closed;

	public AccountSession(FolderRef user, Cache cache) {
		super(cache);
		this.user = user;
	}

	/** The account of the session, as its notifications are read. */
	public UserAccount getAccount() {
		return new UserAccount(getUser());
	}

	public FolderRef getUser() {
		return user;
	}

	/** Nothing may change once the session is closed. */
	@Override
	public boolean isReadOnly() {
		return closed;
	}

	@Override
	public TransferFactory getTransferFactory() {
		return transfers;
	}

	public boolean isClosed() {
		return closed;
	}

	void close() {
		closed = true;
	}

	/** The cache outlives the session. */
	@Override
	public void dispose() {
		close();
	}
}
