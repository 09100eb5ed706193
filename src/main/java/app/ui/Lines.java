package app.ui;

/**
 * The line separator of the platform.
 */
public final class Lines {
	public static final String LINE_SEPARATOR = System.lineSeparator();

	private Lines() {
	}
}
