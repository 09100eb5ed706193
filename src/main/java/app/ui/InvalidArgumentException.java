package app.ui;

import java.io.IOException;

/**
 * The service refused a request argument.
 */
public class InvalidArgumentException extends IOException {
	public InvalidArgumentException(String message) {
		super(message);
	}

	public InvalidArgumentException(String message, Throwable cause) {
		super(message, cause);
	}
}
