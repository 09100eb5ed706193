package app.ui;

/**
 * Asks for the piece layout of a content key.
 */
public class PieceMessage {
	private final ContentKey key;

	public PieceMessage(ContentKey key) {
		this.key = key;
	}

	public ContentKey getKey() {
		return key;
	}

	@Override
	public String toString() {
		return "PieceMessage(" + key + ")";
	}
}
