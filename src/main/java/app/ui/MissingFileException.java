package app.ui;

/**
 * The file the request names does not exist.
 */
public class MissingFileException extends StatusFailureException {
	public MissingFileException(String message) {
		super(message);
	}

	public MissingFileException(String message, Throwable cause) {
		super(message, cause);
	}
}
