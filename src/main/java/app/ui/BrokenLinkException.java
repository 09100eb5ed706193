package app.ui;

/**
 * A record chain points into a segment that compaction has already removed.
 */
public class BrokenLinkException extends Exception {
	public BrokenLinkException(String message) {
		super(message);
	}
}
