package app.ui;

/**
 * The bucket is being moved to another server.
 */
public class BucketInTransferException extends Exception {
	public BucketInTransferException(String message) {
		super(message);
	}
}
