package app.ui;

/**
 * The contents of a file: the main one and its preview, if it has one.
 */
public class ContentSet {

	private final ContentInfo primary;
	private final ContentInfo preview;

	public ContentSet(ContentInfo primary, ContentInfo preview) {
		this.primary = primary;
		this.preview = preview;
	}

	public ContentInfo getPrimary() {
		return primary;
	}

	public ContentInfo getPreview() {
		return preview;
	}
}
