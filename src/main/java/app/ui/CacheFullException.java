package app.ui;

/**
 * The local cache is full.
 */
public class CacheFullException extends Exception {
	public CacheFullException(String message) {
		super(message);
	}
}
