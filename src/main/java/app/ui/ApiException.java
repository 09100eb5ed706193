package app.ui;

/**
 * A call of the service API failed.
 */
public class ApiException extends ProtocolException {
	public ApiException(String message) {
		super(message);
	}

	public ApiException(Throwable cause) {
		super(cause);
	}

	public ApiException(String message, Throwable cause) {
		super(message, cause);
	}
}
