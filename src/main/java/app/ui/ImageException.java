package app.ui;

/**
 * An image could not be converted or read.
 */
public class ImageException extends Exception {
	public ImageException(String message) {
		super(message);
	}

	public ImageException(Throwable cause) {
		super(cause);
	}

	public ImageException() {
	}
}
