package app.ui;

/**
 * A finished check of stored content: the content and the size it was checked at.
 */
public class CheckRequest {

	private final ContentKey content;
	private final long size;

	public CheckRequest(ContentKey content, long size) {
		this.content = content;
		this.size = size;
	}

	public ContentKey getContent() {
		return content;
	}

	public long getSize() {
		return size;
	}
}
