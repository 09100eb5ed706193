package app.ui;

/**
 * A piece download failed; the cause tells why.
 */
public class DownloadFailedException extends Exception {
	public DownloadFailedException(Throwable cause) {
		super(cause);
	}
}
