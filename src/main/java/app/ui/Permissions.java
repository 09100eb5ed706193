package app.ui;

import java.util.EnumSet;
import java.util.Set;

/**
 * The role of a user on an item and the permissions it carries. Roles are compared by identity.
 */
public enum Permissions {
	NONE(EnumSet.noneOf(Permission.class)),
	READER(EnumSet.of(Permission.READ)),
	WRITER(EnumSet.of(Permission.READ, Permission.WRITE, Permission.ADD_FILES, Permission.ADD_LINKS,
			Permission.CREATE_FOLDERS)),
	OWNER(EnumSet.allOf(Permission.class));

	private final Set permissions;

	Permissions(Set permissions) {
		this.permissions = permissions;
	}

	public boolean has(Permission permission) {
		return permissions.contains(permission);
	}

	/** The role for the rights the storage service reports: r, w and o. */
	public static Permissions fromRights(String rights) {
		if (rights == null || rights.isEmpty()) {
			return NONE;
		}
		if (rights.contains("o")) {
			return OWNER;
		}
		return rights.contains("w") ? WRITER : READER;
	}
}
