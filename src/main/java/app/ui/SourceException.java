package app.ui;

/**
 * The source of the content failed.
 */
public class SourceException extends Exception {
	public SourceException(String message) {
		super(message);
	}
}
