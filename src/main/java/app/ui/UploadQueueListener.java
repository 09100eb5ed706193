package app.ui;

/**
 * Told about the uploads of files and through share links as they start and end.
 */
public interface UploadQueueListener {

	void onItemAdded(Asn1Reader item, TransferEntry location, DownloadRequest group);

	void onItemCompleted(Asn1Reader item, DownloadRequest group);

	void onLinkAdded(ShareLink link);

	void onLinkChanged(ShareLink link);

	void onLinkRemoved(ShareLink link);
}
