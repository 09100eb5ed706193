package app.ui;

/**
 * Stored bytes that a serializer cannot turn back into an object.
 */
public class DeserializationException extends Exception {
	public DeserializationException(String message, Throwable cause) {
		super(message, cause);
	}
}
