package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

/**
 * Block fetches in order of priority, then of age. New entries wait until the queue is opened,
 * so one drain sees all that came in together.
 */
public class PieceQueue {
	private final List<QueuedPiece> incoming = new ArrayList<QueuedPiece>();
	private final PriorityQueue<QueuedPiece> ready = new PriorityQueue<QueuedPiece>(11, (a, b) -> {
		int c = b.request.getPriority().compareTo(a.request.getPriority());
		return c != 0 ? c : Long.compare(a.queuedAt, b.queuedAt);
	});

	public synchronized void add(QueuedPiece piece) {
		incoming.add(piece);
	}

	public synchronized void open() {
		ready.addAll(incoming);
		incoming.clear();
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
