package app.ui;

/**
 * A piece the servers hold.
 */
public class Blob {
	private final PieceKey key;

	public Blob(PieceKey key) {
		this.key = key;
	}

	public PieceKey getKey() {
		return key;
	}
}
