package app.ui;

/**
 * The session of the logged-in user as operations on items and content run in it: whether changes
 * are allowed, the factory of its transfer tasks, and the content cache it stores through.
 */
public interface Session extends Cache {

	boolean isReadOnly();

	TransferFactory getTransferFactory();

	/** The preferences the session's transfers follow (its incoming rate, ...). */
	default AppPrefs settings() {
		return AppContext.getPreferences();
	}
}
