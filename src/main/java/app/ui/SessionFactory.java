/*
 * Turns the dispatcher's current session into a handle on its connection and user, refusing with
 * an exception when nobody is logged in.
 */
package app.ui;

/**
 * Opens views of the logged-in user's relations.
 */
public class SessionFactory {

	public SessionHandle openSession() throws AuthenticationException {
		Session2 session = QueryDispatcher.getSession();
		if (!session.isLoggedIn()) {
			throw new AuthenticationException(Messages.getString("NotificationsPage.noSession"));
		}
		return new SessionHandle(session.getConnection(), session.getUserId());
	}
}
