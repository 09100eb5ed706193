package app.ui;

/**
 * Told when a user's session opens and closes.
 */
public interface UserEventListener {

	void onSessionOpened(Session session, SessionDetails details);

	void onSessionClosed(Session session);
}
