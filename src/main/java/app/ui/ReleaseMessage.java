package app.ui;

/**
 * Releases what was held for a content key.
 */
public class ReleaseMessage {
	private final ContentKey key;

	public ReleaseMessage(ContentKey key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "ReleaseMessage(" + key + ")";
	}
}
