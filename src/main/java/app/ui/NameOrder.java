package app.ui;

import java.util.Comparator;

/**
 * Orders roles or users by their names, ignoring case.
 */
class NameOrder implements Comparator {

	private final boolean users;

	NameOrder(boolean users) {
		this.users = users;
	}

	private String nameOf(Object o) {
		return users ? ((FileNode) o).getNameString() : ((RoleGroup) o).getName();
	}

	public int compare(Object first, Object second) {
		return nameOf(first).compareToIgnoreCase(nameOf(second));
	}
}
