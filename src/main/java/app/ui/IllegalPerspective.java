package app.ui;

/**
 * A value or type the code does not handle.
 */
public class IllegalPerspective extends RuntimeException {
	public IllegalPerspective(String message) {
		super(message);
	}

	public IllegalPerspective(Throwable cause) {
		super(cause);
	}

	public IllegalPerspective(String message, Throwable cause) {
		super(message, cause);
	}

	public IllegalPerspective() {
	}
}
