package app.ui;

/**
 * The user error reports are sent for.
 */
public class Reporter {

	private static volatile Reporter current;

	private final String user;

	public Reporter(String user) {
		this.user = user;
	}

	public static void report(Reporter reporter) {
		current = reporter;
	}

	public static void reset() {
		current = null;
	}
}
