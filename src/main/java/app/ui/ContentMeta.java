package app.ui;

/**
 * What kind of content a file has: 1 stored on the service, 2 only in the local cache, 3 stored in
 * hashed pieces, 5 a blob.
 */
public class ContentMeta {

	private final int type;
	private final String description;

	public ContentMeta(int type, String description) {
		this.type = type;
		this.description = description;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		return description;
	}
}
