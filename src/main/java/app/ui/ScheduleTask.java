/*
 * When run, fails the block request with an IOException if the piece still has no layout info;
 * otherwise it queues a BlockRequestTask for the same piece, slot and request on the downloader.
 */
package app.ui;

/**
 * Schedules a block again once its content's layout is known.
 */
class ScheduleTask implements Runnable {
	private final PieceDownloader downloader;
	private final BlockRequest request;
	private final PieceState piece;
	private final int slot;

	ScheduleTask(PieceDownloader downloader, BlockRequest request, PieceState piece, int slot) {
		this.downloader = downloader;
		this.request = request;
		this.piece = piece;
		this.slot = slot;
	}

	public void run() {
		if (piece.getInfo() == null) {
			request.fail(new java.io.IOException("no layout for block " + slot));
			return;
		}
		downloader.enqueue(new BlockRequestTask(downloader, piece, slot, request));
	}
}
