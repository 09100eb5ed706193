/*
 * Pairs a content id with its size; equality and hash use only the id, so equal ids with different
 * sizes count as one in sets and maps.
 */
package app.ui;

/**
 * A content the account stores: its key and size.
 */
public class StoredContent {

	private final String contentId;
	private final long size;

	public StoredContent(String contentId, long size) {
		this.contentId = contentId;
		this.size = size;
	}

	public String getContentId() {
		return contentId;
	}

	public long getSize() {
		return size;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof StoredContent && ((StoredContent) o).contentId.equals(contentId);
	}

	@Override
	public int hashCode() {
		return contentId.hashCode();
	}
}
