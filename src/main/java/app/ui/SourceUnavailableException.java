package app.ui;

/**
 * The source of the content is not available.
 */
public class SourceUnavailableException extends Exception {
	public SourceUnavailableException(String message) {
		super(message);
	}
}
