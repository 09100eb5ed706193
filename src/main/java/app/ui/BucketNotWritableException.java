package app.ui;

/**
 * The bucket cannot be written.
 */
public class BucketNotWritableException extends Exception {
	public BucketNotWritableException(String message) {
		super(message);
	}
}
