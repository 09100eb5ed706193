package app.ui;

/**
 * The thread of a WorkerThread; while it uploads a piece it carries the piece and its progress.
 */
public class UploadThread extends Thread {
	private final WorkerThread worker;
	private UploadPiece piece;
	private PieceReleaseTask task;

	UploadThread(WorkerThread worker, String name) {
		super(name);
		this.worker = worker;
		setDaemon(true);
	}

	@Override
	public void run() {
		worker.run();
	}

	public synchronized void attach(UploadPiece piece, PieceReleaseTask task) {
		this.piece = piece;
		this.task = task;
	}

	public synchronized void detach() {
		piece = null;
		task = null;
	}

	public synchronized UploadPiece getPiece() {
		return piece;
	}

	public synchronized PieceReleaseTask getTask() {
		return task;
	}
}
