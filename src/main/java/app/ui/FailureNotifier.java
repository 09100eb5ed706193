/*
 * Queued task that marks a download as failed, then removes it from the downloader's pending set
 * and detaches its store; finishDownload asserts it runs on the downloader thread.
 */
package app.ui;

class FailureNotifier implements Runnable {

    final DownloadListener listener;
    private final ActiveDownload download;
    private final DownloadFailedException error;

    FailureNotifier(DownloadListener listener, ActiveDownload download, DownloadFailedException error) {
	this.listener = listener;
	this.download = download;
	this.error = error;
    }

    public void run() {
	download.fail(error);
	listener.downloader.finishDownload(download);
    }
}
