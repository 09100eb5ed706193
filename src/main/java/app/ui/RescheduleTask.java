/*
 * Timer callback that moves the unthrottle step onto the downloader's worker queue.
 */
package app.ui;

class RescheduleTask implements Runnable {

    final PieceDownloader downloader;

    RescheduleTask(PieceDownloader downloader) {
	this.downloader = downloader;
    }

    public void run() {
	downloader.enqueue(downloader.unthrottleTask);
    }
}
