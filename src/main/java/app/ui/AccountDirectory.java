package app.ui;

/**
 * Looks up the users and roles access entries name.
 */
public class AccountDirectory {

	private static final AccountDirectory instance = new AccountDirectory();

	public static AccountDirectory getInstance() {
		return instance;
	}

	/** The logged-in user's own item. */
	public static DefaultFolder getRegistry() {
		return QueryDispatcher.getRegistry();
	}

	/** A user's item, or the role of a group. */
	public Object lookup(FolderRef scope, FolderRef ref) {
		if (ref.getElementType() == 11) {
			return QueryDispatcher.getInstance().fetchByTokenPair(ref, ref);
		}
		return new RoleGroup(ref);
	}
}
