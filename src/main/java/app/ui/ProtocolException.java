package app.ui;

/**
 * The storage service answered with an error or with an answer the client does not understand.
 */
public class ProtocolException extends StorageException {
	public ProtocolException(String message) {
		super(message);
	}

	public ProtocolException(Throwable cause) {
		super(cause);
	}

	public ProtocolException(String message, Throwable cause) {
		super(message, cause);
	}
}
