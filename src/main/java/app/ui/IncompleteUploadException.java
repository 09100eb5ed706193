package app.ui;

/**
 * The upload did not complete.
 */
public class IncompleteUploadException extends Exception {
	public IncompleteUploadException(String message) {
		super(message);
	}
}
