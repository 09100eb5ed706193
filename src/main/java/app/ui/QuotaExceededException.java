package app.ui;

/**
 * The storage quota is used up.
 */
public class QuotaExceededException extends Exception {
	public QuotaExceededException(String message) {
		super(message);
	}
}
