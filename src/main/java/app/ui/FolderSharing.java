package app.ui;

/**
 * How a folder, or what is inside it, is shared.
 */
public enum FolderSharing {
	PRIVATE, PUBLIC, SHARED, SHARED_BY_PASSWORD, SHARED_WITH_PUBLIC_SUBS, SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS, SHARED_SUBS,
	PUBLIC_SUBS, SHARED_AND_PUBLIC_SUBS
}
