package app.ui;

/**
 * A user as an access entry names it.
 */
public class UserAccessor implements Obj {

	private final FolderRef user;

	public UserAccessor(FolderRef user) {
		this.user = user;
	}

	public FolderRef getUserRef() {
		return user;
	}

	public FolderRef getRef() {
		return user;
	}
}
