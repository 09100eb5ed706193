package app.ui;

/**
 * The kinds of notifications: a new item, or a comment on one.
 */
public enum ExtensionType {
	ITEM, COMMENT;

	public boolean isComment() {
		return this == COMMENT;
	}
}
