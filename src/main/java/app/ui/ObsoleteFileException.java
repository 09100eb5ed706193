package app.ui;

/**
 * The file was replaced by a newer version.
 */
public class ObsoleteFileException extends Exception {
	public ObsoleteFileException() {
		super("obsolete file");
	}
}
