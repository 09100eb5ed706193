package app.ui;

/**
 * One download of a file's content: what it reads, the items it is for, and where it is.
 */
public class DownloadRequest {
	public static final Asn1Reader DEFAULT_KEY = Asn1Reader.PUBLIC;

	private final FileFailure key;
	private final Asn1Reader[] elements;
	private volatile DownloadState state = DownloadState.WAITING;
	private volatile long position;

	public DownloadRequest(FileFailure key, Asn1Reader[] elements) {
		this.key = key;
		this.elements = elements;
	}

	public FileFailure getKey() {
		return key;
	}

	public Asn1Reader[] getElements() {
		return elements;
	}

	private volatile boolean upload;
	private volatile boolean secondary;
	private volatile int percent;
	private volatile Object owner;

	/** Whether it stores content on the service rather than reading it. */
	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	public boolean isDownload() {
		return !upload;
	}

	public boolean isStarted() {
		return state != DownloadState.WAITING;
	}

	/** Whether it serves a preview or thumbnail rather than the file itself. */
	public boolean isSecondary() {
		return secondary;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
		if (owner instanceof Transferable) {
			((Transferable) owner).onTransferProgress(this, 0, percent);
		}
	}

	public boolean isDone() {
		return state.isDone();
	}

	/** What follows the request's state: a Transferable hears of each change of state and progress. */
	public void setOwner(Object owner) {
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	public DownloadState getState() {
		return state;
	}

	public void setState(DownloadState state) {
		this.state = state;
		if (owner instanceof Transferable) {
			((Transferable) owner).onTransferEnded(this, state, null);
		}
	}

	/** The state as a snapshot for display. */
	public DownloadRequest getStatus() {
		return this;
	}

	public void seek(long position) {
		this.position = position;
	}

	public long getPosition() {
		return position;
	}

	public void pause() {
		if (!state.isStopped() || state == DownloadState.RESTING) {
			setState(DownloadState.RESTING);
		}
	}

	public void resumeAt(long time) {
		if (state == DownloadState.RESTING) {
			setState(DownloadState.WAITING);
		}
	}

	@Override
	public String toString() {
		return "download " + key + " " + state;
	}
}
