package app.ui;

/**
 * Told when work on a content's pieces ended; error is null on success.
 */
public interface PieceCallback {
	void done(ContentKey key, Exception error);
}
