package app.ui;

/**
 * Hands out the session of the logged-in user.
 */
public interface SessionSource {

	Session2 getSession();
}
