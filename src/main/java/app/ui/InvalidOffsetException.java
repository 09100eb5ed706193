package app.ui;

/**
 * A saved end offset that does not fit the segment files on disk.
 */
public class InvalidOffsetException extends Exception {
	public InvalidOffsetException(String message) {
		super(message);
	}
}
