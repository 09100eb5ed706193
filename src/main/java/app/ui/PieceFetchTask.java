/*
 * Runnable that, when run, asks an UploadWorker to fetch one content key and passes the given
 * callback on unchanged.
 */
package app.ui;

class PieceFetchTask implements Runnable {
	
	PieceFetchTask(UploadIndex _blobStore, UploadWorker worker, ContentKey blobid, PieceCallback cb) {
		super();
		blobStore = _blobStore;
		this.worker = worker;
		this.blobid = blobid;
		this.cb = cb;
	}
	
	public void run() {
		worker.fetch(this.blobid, this.cb);
	}
	
	final UploadIndex blobStore;
	private final UploadWorker worker;
	private final ContentKey blobid;
	private final PieceCallback cb;
}
