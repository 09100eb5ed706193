package app.ui;

/**
 * The download of a piece is no longer active.
 */
public class InactiveDownloadException extends Exception {
	private final ActiveDownload download;

	public InactiveDownloadException(ActiveDownload download) {
		super("inactive download " + download);
		this.download = download;
	}

	public ActiveDownload getDownload() {
		return download;
	}
}
