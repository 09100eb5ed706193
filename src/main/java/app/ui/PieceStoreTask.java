/*
 * Runnable that, when run, asks an UploadWorker to upload one content key with the given options
 * and callback; UploadWorker.upload prioritizes the key when the options ask for it.
 */
package app.ui;

class PieceStoreTask implements Runnable {
	
	PieceStoreTask(UploadIndex _blobStore, UploadWorker worker, ContentKey blobid, PieceCallback cb, UploadOptions options) {
		super();
		blobStore = _blobStore;
		this.worker = worker;
		this.blobid = blobid;
		this.cb = cb;
		this.options = options;
	}
	
	public void run() {
		worker.upload(this.blobid, this.cb, this.options);
	}
	
	final UploadIndex blobStore;
	private final UploadWorker worker;
	private final ContentKey blobid;
	private final PieceCallback cb;
	private final UploadOptions options;
}
