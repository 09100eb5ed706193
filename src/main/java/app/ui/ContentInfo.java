package app.ui;

/**
 * One content of a file: its main content or its preview.
 */
public class ContentInfo {

	private final ContentMeta meta;

	public ContentInfo(ContentMeta meta) {
		this.meta = meta;
	}

	public ContentMeta getMeta() {
		return meta;
	}
}
