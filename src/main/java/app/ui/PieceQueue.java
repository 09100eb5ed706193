package app.ui;

import java.util.PriorityQueue;

/**
 * Block fetches in order of priority, then of age.
 */
public class PieceQueue {
	private final PriorityQueue<QueuedPiece> ready = new PriorityQueue<QueuedPiece>(11, (a, b) -> {
		int c = b.request.getPriority().compareTo(a.request.getPriority());
		return c != 0 ? c : Long.compare(a.queuedAt, b.queuedAt);
	});

	/** The piece layouts piece messages were answered with (MessageRelay), until taken. */
	private final java.util.Queue<PieceInfo> layouts = new java.util.concurrent.ConcurrentLinkedQueue<PieceInfo>();

	public synchronized void add(QueuedPiece piece) {
		ready.add(piece);
	}

	public void add(PieceInfo layout) {
		layouts.add(layout);
	}

	/** The oldest piece layout received, or null. */
	public PieceInfo pollLayout() {
		return layouts.poll();
	}

	/**
	 * Called when the downloader falls idle: drops the entries of answered requests.
	 */
	public synchronized void open() {
		ready.removeIf(piece -> piece.request.isDone() && !piece.ref.isIdle());
	}

	/**
	 * The next fetch to issue, skipping answered requests. A download whose requests were all
	 * answered and that still has an entry from before cutoff is reported inactive.
	 */
	public synchronized QueuedPiece pollReady(long cutoff) throws InactiveDownloadException {
		QueuedPiece piece;
		while ((piece = ready.poll()) != null) {
			if (piece.ref.isFinished() || piece.request.isDone()) {
				if (!piece.ref.isFinished() && piece.ref.isIdle() && piece.queuedAt < cutoff) {
					throw new InactiveDownloadException(piece.ref);
				}
				continue;
			}
			return piece;
		}
		return null;
	}
}
