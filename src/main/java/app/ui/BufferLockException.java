package app.ui;

/**
 * The buffer is locked.
 */
public class BufferLockException extends RuntimeException {
	public BufferLockException(String message) {
		super(message);
	}
}
