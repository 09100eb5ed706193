package app.ui;

/**
 * Stored bytes that a serializer cannot turn back into an object.
 */
public class DeserializationException extends RuntimeException {
	public DeserializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
