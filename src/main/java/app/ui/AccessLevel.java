package app.ui;

/**
 * The access a user has on a destination.
 */
public enum AccessLevel {
	NONE, READER, WRITER, OWNER
}
