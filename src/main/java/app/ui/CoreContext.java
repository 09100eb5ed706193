package app.ui;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import storage.service.ItemRecord;

/**
 * The core of the client for the account code: the connection to the storage service and the
 * services working through it (login, sessions, accounts, groups, invitations, handlers).
 */
public class CoreContext implements SessionSource {

	private final ServiceConnection connection;
	private final Events events = new Events();
	private final SessionManager sessions;
	private final LoginService login = new LoginService(this);
	private final AccountService accounts;
	private final GroupService groups = new GroupService(this);
	private final UserServices userServices = new UserServices(this);
	private final Map handlers = new ConcurrentHashMap();

	public CoreContext(ServiceConnection connection) {
		this.connection = connection;
		this.sessions = new SessionManager(connection);
		this.accounts = new AccountService(connection);
	}

	public ServiceConnection getConnection() {
		return connection;
	}

	/** The session of the logged-in user, as the item model holds it. */
	@Override
	public Session2 getSession() {
		return QueryDispatcher.getSession();
	}

	public Events getEvents() {
		return events;
	}

	public SessionManager getSessionManager() {
		return sessions;
	}

	public LoginService getLoginService() {
		return login;
	}

	public AccountService getAccountService() {
		return accounts;
	}

	public GroupService getGroupService() {
		return groups;
	}

	public UserServices getUserServices() {
		return userServices;
	}

	/** The key of the user with this account name, or null. */
	public Asn1Reader find(FileExtensionSource name) {
		ItemRecord user = connection.getService().findUser(name.getName());
		return user == null ? null : new Asn1Reader(new FolderRef(user.type, user.id));
	}

	/** The primary session of the logged-in user. */
	public Session getPrimarySession() throws AuthenticationException {
		AccountSession session = sessions.getSession();
		if (session == null || session.isClosed()) {
			throw new AuthenticationException(Messages.getString("NotificationsPage.noSession"));
		}
		return session;
	}

	public FallbackCache getFallbackCache() throws AuthenticationException {
		return new FallbackCache(getPrimarySession());
	}

	/** Registers the handler of a kind of link; a kind is handled once. */
	public void registerHandler(HandlerAdapter handler, HandlerCallback callback)
			throws MissingConfigException, RegistrationException {
		if (handler.getScheme() == null || handler.getScheme().isEmpty()) {
			throw new MissingConfigException("handler without a scheme");
		}
		if (handlers.putIfAbsent(handler.getScheme(), callback) != null) {
			throw new RegistrationException(handler.getScheme() + " is handled already");
		}
	}

	public HandlerCallback getHandler(String scheme) {
		return (HandlerCallback) handlers.get(scheme);
	}

	/** A connection for joining a group, on behalf of the logged-in user. */
	public GroupConnection createConnection(ConnectionRequest request, boolean remoteServer, String address, boolean autoJoin)
			throws AuthenticationException, ConnectionException {
		if (!QueryDispatcher.getSession().isLoggedIn()) {
			throw new AuthenticationException(Messages.getString("NotificationsPage.noSession"));
		}
		if (remoteServer && address == null) {
			throw new ConnectionException("no address of the remote server");
		}
		return new GroupConnection(connection, request, autoJoin);
	}
}
