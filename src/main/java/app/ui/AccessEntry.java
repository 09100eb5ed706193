/*
 * Pairs a user key with a role as a value object. Equality needs an equal user and the same role
 * constant, and hashCode mixes both.
 */
package app.ui;

/**
 * One user a shared file is open to, with the role given.
 */
public class AccessEntry {

	private final FolderRef user;
	private final Permissions role;

	public AccessEntry(FolderRef user, Permissions role) {
		this.user = user;
		this.role = role;
	}

	public FolderRef getUser() {
		return user;
	}

	public Permissions getRole() {
		return role;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AccessEntry && ((AccessEntry) o).user.equals(user) && ((AccessEntry) o).role == role;
	}

	@Override
	public int hashCode() {
		// The same fields as equals, so equal entries hash alike.
		return user.hashCode() * 31 + role.hashCode();
	}

	@Override
	public String toString() {
		return user.getId() + "=" + role.name();
	}
}
