/*
 * Fails one block request of a download with its I/O error and, when no other request is left
 * running, has the downloader finish the download.
 */
package app.ui;

import java.io.IOException;

class FailTask implements Runnable {
	private final PieceDownloader downloader;
	private final BlockRequest request;
	private final IOException error;

	FailTask(PieceDownloader downloader, BlockRequest request, IOException error) {
		this.downloader = downloader;
		this.request = request;
		this.error = error;
	}

	public void run() {
		ActiveDownload download = request.getDownload();
		// A download that already finished is left as it is.
		if (download.isFinished()) return;
		download.failRequest(request, error);
		if (download.isIdle()) downloader.finishDownload(download);
	}
}
