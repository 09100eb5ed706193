package app.ui;

/**
 * Told of each step of a piece's upload.
 */
public interface PieceOwner {
	void pieceDone(PieceKey key);
}
