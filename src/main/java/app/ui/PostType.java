package app.ui;

/**
 * What a post is: an item shared with someone, or a comment on it.
 */
public enum PostType {
	SHARE, COMMENT;

	public boolean isComment() {
		return this == COMMENT;
	}
}
