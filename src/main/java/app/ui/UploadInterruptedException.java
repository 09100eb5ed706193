package app.ui;

/**
 * The upload was interrupted.
 */
public class UploadInterruptedException extends Exception {
	public UploadInterruptedException(String message) {
		super(message);
	}
}
