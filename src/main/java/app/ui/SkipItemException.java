package app.ui;

/**
 * The item is skipped.
 */
public class SkipItemException extends BackupException {
	public SkipItemException(String message) {
		super(message);
	}
}
