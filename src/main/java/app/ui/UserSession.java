package app.ui;

/**
 * The logged-in user as the account code sees it.
 */
public interface UserSession {

	/** The home folder of the user; ROOT before a login. */
	FolderRef getRootRef();

	/** The user's own item. */
	DefaultFolder getFolder() throws ItemAccessException;

	/** The listeners of the session. */
	AsyncListenerDispatcher getListeners();
}
