/*
 * Immutable pair of a session's user reference and display name, set once when constructed.
 */
package app.ui;

/**
 * Who a session opened for.
 */
public class SessionDetails {

	private final FolderRef user;
	private final String name;

	public SessionDetails(FolderRef user, String name) {
		this.user = user;
		this.name = name;
	}

	public FolderRef getUser() {
		return user;
	}

	public String getName() {
		return name;
	}
}
