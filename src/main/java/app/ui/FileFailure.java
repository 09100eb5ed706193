package app.ui;

/**
 * The content a transfer was about, by its key; kept for the transfers that failed.
 */
public class FileFailure {
	private final String contentKey;

	public FileFailure(String contentKey) {
		this.contentKey = contentKey == null ? "" : contentKey;
	}

	public String getContentKey() {
		return contentKey;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof FileFailure && ((FileFailure) o).contentKey.equals(contentKey);
	}

	@Override
	public int hashCode() {
		return contentKey.hashCode();
	}

	@Override
	public String toString() {
		return contentKey;
	}
}
