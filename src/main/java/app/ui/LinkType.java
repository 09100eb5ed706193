package app.ui;

/**
 * The kinds of links that lead to items and groups.
 */
public enum LinkType {
	PRIVATE_LINK, PUBLIC_LINK, GROUP_SECRET_LINK
}
