package app.ui;

/**
 * The server does not know the bucket.
 */
public class BucketNotFoundException extends Exception {
	public BucketNotFoundException(String message) {
		super(message);
	}
}
