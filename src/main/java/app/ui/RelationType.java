package app.ui;

/**
 * What a group of relations shows.
 */
public enum RelationType {
	REQUESTS, CONTACTS
}
