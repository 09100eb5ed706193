package app.ui;

/**
 * The file system integration failed.
 */
public class FsException extends Exception {
	public FsException(String message) {
		super(message);
	}
}
