package app.ui;

/**
 * The content cannot be read from an arbitrary position.
 */
public class NotSeekableException extends Exception {
	public NotSeekableException() {
		super("not seekable");
	}
}
