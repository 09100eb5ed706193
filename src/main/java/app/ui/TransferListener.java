package app.ui;

/**
 * Told where an opened piece can be read from, or why it cannot.
 */
public interface TransferListener {
	void onError(ErrorEvent error);

	void onError(InvalidArgumentException error);

	void onData(Blob blob, BlobSource source);
}
