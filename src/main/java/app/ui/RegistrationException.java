/*
 * Raised when a registration fails, carrying only a message.
 */
package app.ui;

/**
 * The registration failed.
 */
public class RegistrationException extends Exception {
	public RegistrationException(String message) {
		super(message);
	}
}
