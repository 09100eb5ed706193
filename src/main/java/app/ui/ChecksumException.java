package app.ui;

/**
 * Content did not match its checksum.
 */
public class ChecksumException extends ActionException {
	public ChecksumException(String message) {
		super(message);
	}

	public ChecksumException(String message, Throwable cause) {
		super(message, cause);
	}
}
