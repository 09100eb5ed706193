package app.ui;

/**
 * Helpers for exceptions that wrap others.
 */
public class ExceptionUtil {

	private ExceptionUtil() {
	}

	/** The innermost cause of an exception. */
	public static Throwable unwrap(Throwable t) {
		Throwable current = t;
		while (current.getCause() != null && current.getCause() != current) {
			current = current.getCause();
		}
		return current;
	}
}
