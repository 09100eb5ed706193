package app.ui;

/**
 * The files are of a kind that is not supported here.
 */
public class UnsupportedFilesException extends Exception {
	public UnsupportedFilesException(String message) {
		super(message);
	}
}
