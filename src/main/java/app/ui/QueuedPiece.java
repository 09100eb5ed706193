/*
 * Keeps one queued block fetch with its download, the download's key, the request's slot and its
 * source, stamped when it was queued.
 */
package app.ui;

/**
 * One block fetch waiting in the piece queue.
 */
public class QueuedPiece {
	final ActiveDownload ref;
	final PieceKey key;
	final byte slot;
	final BlockRequest request;
	final BlobSource extra;
	final long queuedAt;

	QueuedPiece(ActiveDownload ref, BlockRequest request, BlobSource source) {
		this.ref = ref;
		this.key = ref.getKey();
		this.slot = request.getKey().getSlot();
		this.request = request;
		this.extra = source;
		this.queuedAt = Clock.milliTime();
	}
}
