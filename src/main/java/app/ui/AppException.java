package app.ui;

/**
 * Stops a running task: its progress was aborted or failed, or a step of it failed.
 * Failures shown to the user are ActionException instead.
 */
public class AppException extends RuntimeException {
	public AppException() {
	}

	public AppException(String message) {
		super(message);
	}

	public AppException(Throwable cause) {
		super(cause);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
	}
}
