/*
 * Clears the throttle flag on the worker so awaitWork reopens the piece queue.
 */
package app.ui;

class UnthrottleTask implements Runnable {

    final PieceDownloader downloader;

    UnthrottleTask(PieceDownloader downloader) {
	this.downloader = downloader;
    }

    public void run() {
	downloader.throttled = false;
    }
}
