package app.ui;

/**
 * The content could not be downloaded.
 */
public class DownloadException extends Exception {
	public DownloadException(String message) {
		super(message);
	}
}
