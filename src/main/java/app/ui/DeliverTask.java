/*
 * Runs once servers have located a piece. It hands the blob and its source to the active download
 * and restarts the download on the downloader's queue.
 */
package app.ui;

/**
 * The servers located the piece: its waiting requests go to the queue.
 */
class DeliverTask implements Runnable {
	private final DownloadListener listener;
	private final ActiveDownload download;
	private final Blob blob;
	private final BlobSource source;

	DeliverTask(DownloadListener listener, ActiveDownload download, Blob blob, BlobSource source) {
		this.listener = listener;
		this.download = download;
		this.blob = blob;
		this.source = source;
	}

	public void run() {
		// A download that already finished ignores late deliveries.
		if (download.isFinished()) return;
		download.deliver(blob, source);
		try {
			download.start(listener.downloader.queue);
		} catch (DownloadFailedException | InactiveDownloadException e) {
			listener.downloader.finishDownload(download);
		}
	}
}
