/*
 * Login runs its checks before calling the service, and replaces any open session and sets the
 * login state only once the service accepts the credentials.
 */
package app.ui;

import storage.service.StorageFault;

/**
 * Logs users in at the storage service and opens their session. After three refused attempts
 * within a minute, no more are made until the minute is over.
 */
public class LoginService {

	private final CoreContext context;

	public LoginService(CoreContext context) {
		this.context = context;
	}

	public void login(AuthToken token, Credentials credentials)
			throws InvalidArgumentException, ConnectionException, ConflictException {
		// LimitExceededException extends InvalidArgumentException, so callers catching the
		// declared type also see the limit.
		if (!UserServiceFacade.isLoginAllowed()) {
			throw new LimitExceededException(Messages.getString("Error.Logor.limit"));
		}
		SessionManager sessions = context.getSessionManager();
		Session2 open = QueryDispatcher.getSession();
		// Names are compared ignoring case; a different user may still log in over the open
		// session.
		if (open.isLoggedIn() && credentials.getName().equalsIgnoreCase(UserServiceFacade.getCurrentUsername())) {
			throw new ConflictException(credentials.getName() + " is logged in already");
		}
		long user;
		try {
			user = context.getConnection().getService().login(credentials.getName(), credentials.getPassword());
		} catch (StorageFault fault) {
			// Only failed calls are recorded; a refusal becomes an InvalidArgumentException and
			// any other fault a ConnectionException.
			UserServiceFacade.recordLoginAttempt();
			if (fault.getKind() == StorageFault.Kind.REFUSED) {
				throw new InvalidArgumentException(fault.getMessage());
			}
			throw new ConnectionException(fault.getMessage(), fault);
		}
		// The old session closes only after the new login succeeded, so a failed attempt leaves it
		// open.
		if (open.isLoggedIn()) {
			sessions.closeSession(context.getEvents(), open.getRootRef());
			context.getEvents().reset();
		}
		sessions.openSession(context.getEvents(), user, credentials);
		if (FileSystemHolder.getInstance() != null) {
			FileSystemHolder.getInstance().getSettings().setUser(context.getAccountService().getInfo());
		}
		UserServiceFacade.loggedIn = true;
		UserServiceFacade.currentUsername = credentials.getName();
	}
}
