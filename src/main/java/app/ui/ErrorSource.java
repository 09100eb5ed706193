package app.ui;

/**
 * Marks where an error came from when it has no cause of its own.
 */
public class ErrorSource extends Exception {
	public ErrorSource() {
	}
}
