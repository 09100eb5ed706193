package app.ui;

/**
 * Records the piece a content key is stored in.
 */
public class SetMessage {
	private final ContentKey key;
	private final PieceKey piece;

	public SetMessage(ContentKey key, PieceKey piece) {
		this.key = key;
		this.piece = piece;
	}

	@Override
	public String toString() {
		return "SetMessage(" + key + ", " + piece + ")";
	}
}
