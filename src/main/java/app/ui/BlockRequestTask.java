/*
 * Defers one block request as a Runnable; running it hands the piece, slot and request to the
 * downloader's scheduleBlock.
 */
package app.ui;

class BlockRequestTask implements Runnable {
	private final PieceDownloader downloader;
	private final PieceState piece;
	private final int slot;
	private final BlockRequest request;

	BlockRequestTask(PieceDownloader downloader, PieceState piece, int slot, BlockRequest request) {
		this.downloader = downloader;
		this.piece = piece;
		this.slot = slot;
		this.request = request;
	}

	public void run() {
		downloader.scheduleBlock(piece, slot, request);
	}
}
