/*
 * Checked exception with no message, declared by ProductSetupApi methods.
 */
package app.ui;

public class SessionException extends Exception {

	public SessionException() {
	}
}
