/*
 * Holds a contact's user reference and relation kind; equality and hash use only the user, so two
 * entries for one user with different kinds count as equal.
 */
package app.ui;

/**
 * A contact of the user, and how they are related.
 */
public class RosterItem {

	private final FolderRef user;
	private final String kind;

	public RosterItem(FolderRef user, String kind) {
		this.user = user;
		this.kind = kind;
	}

	public FolderRef getUser() {
		return user;
	}

	public String getKind() {
		return kind;
	}

	public boolean isMuted() {
		// Only the exact kind "muted" counts; a null kind is not muted.
		return "muted".equals(kind);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RosterItem && ((RosterItem) o).user.equals(user);
	}

	@Override
	public int hashCode() {
		return user.hashCode();
	}
}
