package app.ui;

/**
 * Told of the progress of queued uploads.
 */
public interface UploadListener {
	void pieceProgress(PieceKey piece);

	void uploaded(ContentKey key);
}
