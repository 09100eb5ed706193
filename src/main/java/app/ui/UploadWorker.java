package app.ui;

/**
 * Fetches content into the upload cache or uploads it, telling the callback when done.
 */
public interface UploadWorker {
	void fetch(ContentKey key, PieceCallback callback);

	void upload(ContentKey key, PieceCallback callback, UploadOptions options);
}
