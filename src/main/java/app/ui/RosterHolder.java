/*
 * Caches one RosterContents per session and rebuilds it when QueryDispatcher reports another
 * session, then tells its listeners after each change it makes. Each change first goes through
 * getCurrent, so a logged-out session raises AuthenticationException before any service call.
 */
package app.ui;

/**
 * Holds the roster of the logged-in user, loading it when the user changed.
 */
public class RosterHolder {

	private Session2 session;
	private RosterContents current;

	public RosterHolder(Session2 session) {
		this.session = session;
	}

	/** The roster of the logged-in user; an AuthenticationException when nobody is. */
	public synchronized RosterContents getCurrent() throws AuthenticationException {
		Session2 now = QueryDispatcher.getSession();
		if (!now.isLoggedIn()) {
			throw new AuthenticationException(Messages.getString("NotificationsPage.noSession"));
		}
		// Sessions are compared by identity, so a new session object rebuilds the roster even for
		// the same user; the RosterContents constructor loads contacts and posts from the service.
		if (current == null || now != session) {
			session = now;
			current = new RosterContents(new CopyOnWriteList(), now.getConnection(), now.getUserId().getId());
		}
		return current;
	}

	public synchronized void reload() throws AuthenticationException {
		// Clearing current makes getCurrent build and load a new roster even when the session is
		// unchanged.
		current = null;
		getCurrent();
		fireChanged();
	}

	/**
	 * A copy-on-write list lets fireChanged iterate while other threads add or remove listeners.
	 */
	private final java.util.List listeners = new java.util.concurrent.CopyOnWriteArrayList();

	public void addListener(RosterListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RosterListener listener) {
		listeners.remove(listener);
	}

	void fireChanged() {
		for (Object l : listeners) {
			((RosterListener) l).rosterChanged();
		}
	}

	public void addItem(RosterItem item) {
		try {
			getCurrent().addEntry(new Asn1Reader(item.getUser()), item.getUser());
			fireChanged();
		} catch (AuthenticationException e) {
			// Callers see an authentication failure as a StorageException.
			throw new StorageException(e.getMessage(), e);
		}
	}

	public void removeItem(RosterItem item) {
		try {
			RosterContents contents = getCurrent();
			// The contact is removed through the service directly, so refresh must follow to drop
			// it from the loaded roster.
			QueryDispatcher.getSession().getConnection().getService().unrelate(QueryDispatcher.getSession().getUserId().getId(),
					item.getUser().getId());
			contents.refresh();
			fireChanged();
		} catch (AuthenticationException | storage.service.StorageFault e) {
			throw new StorageException(e.getMessage(), e);
		}
	}
}
