/*
 * Reports, as a status failure, that a service cannot be reached, with an optional cause.
 */
package app.ui;

/**
 * The service is not available.
 */
public class UnavailableServiceException extends StatusFailureException {
	public UnavailableServiceException(String message) {
		super(message);
	}

	public UnavailableServiceException(String message, Throwable cause) {
		super(message, cause);
	}
}
