package app.ui;

/**
 * A request returned a failure result.
 */
public class ResultException extends Exception {
	public ResultException(String message) {
		super(message);
	}
}
