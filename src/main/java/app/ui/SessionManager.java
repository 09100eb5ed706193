package app.ui;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens and closes the sessions of users on the storage service: the session of the item model,
 * the primary session, and the events that tell the client about them.
 */
public class SessionManager {

	private static final Logger log = LoggerFactory.getLogger(SessionManager.class);

	private final ServiceConnection connection;
	private volatile AccountSession current;

	public SessionManager(ServiceConnection connection) {
		this.connection = connection;
	}

	public ServiceConnection getConnection() {
		return connection;
	}

	/** The primary session, or null when nobody is logged in. */
	public AccountSession getSession() {
		return current;
	}

	/** Opens the session of a user the service logged in, and tells the listeners. */
	AccountSession openSession(Events events, long userId, Credentials credentials) {
		FolderRef user = new FolderRef((byte) 11, userId);
		connection.setUser(userId);
		QueryDispatcher.getInstance().getStore().clear();
		Session2 session = QueryDispatcher.getSession();
		session.open(connection, user, credentials);
		Cache cache = AppContext.getInstance() == null ? null : AppContext.getService(Cache.class);
		current = new AccountSession(user, cache);
		log.info("Session opened for " + credentials.getName());
		events.fireOpened(current, new SessionDetails(user, credentials.getName()));
		session.fireEvent(ChangeType.LOGIN, null);
		return current;
	}

	/** Ends the session whose home folder is given: the service logs the user out and the listeners are told. */
	public void closeSession(Events events, FolderRef rootRef) {
		AccountSession session = current;
		if (session == null) {
			return;
		}
		Session2 items = QueryDispatcher.getSession();
		if (!rootRef.equals(items.getRootRef())) {
			log.warn("Closing the session of " + rootRef + " while " + items.getRootRef() + " is open");
		}
		connection.getService().logout(connection.getUser());
		items.close();
		events.fireClosed(session);
		session.close();
		connection.setUser(0);
		log.info("Session closed");
	}

	/** The user item of the session. */
	public DefaultFolder getFolderProvider(SessionDetails details) {
		return (DefaultFolder) QueryDispatcher.getInstance().fetchByTokenPair(details.getUser(), details.getUser());
	}

	public void removeSession(Session session) {
		if (current == session) {
			current = null;
		}
	}
}
