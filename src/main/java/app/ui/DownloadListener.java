/*
 * Receives transfer callbacks for one active download and hands each one to the downloader's work
 * queue as a task, so failures and delivered data are handled on the downloader's own thread
 * rather than the caller's.
 */
package app.ui;

class DownloadListener implements TransferListener {

    final PieceDownloader downloader;
    private final ActiveDownload download;

    DownloadListener(PieceDownloader downloader, ActiveDownload download) {
	this.downloader = downloader;
	this.download = download;
    }

    public void onError(ErrorEvent error) {
	notifyFailure(new DownloadFailedException(error));
    }

    public void onError(InvalidArgumentException error) {
	notifyFailure(new DownloadFailedException(error));
    }

    private void notifyFailure(DownloadFailedException error) {
	downloader.enqueue(new FailureNotifier(this, download, error));
    }

    public void onData(Blob blob, BlobSource source) {
	assert blob != null;
	assert source != null;

	downloader.enqueue(new DeliverTask(this, download, blob, source));
    }
}
