/*
 * Hands a received block to its download unless that download has already finished, and has the
 * downloader finish the download once it is idle.
 */
package app.ui;

class CompleteTask implements Runnable {
	private final PieceDownloader downloader;
	private final BlockRequest request;
	private final DataBlock block;

	CompleteTask(PieceDownloader downloader, BlockRequest request, DataBlock block) {
		this.downloader = downloader;
		this.request = request;
		this.block = block;
	}

	public void run() {
		ActiveDownload download = request.getDownload();
		// A block arriving after the download finished is dropped.
		if (download.isFinished()) return;
		download.complete(request, block);
		if (download.isIdle()) downloader.finishDownload(download);
	}
}
