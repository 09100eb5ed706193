/*
 * Checked exception with no message, declared by ProductSetupApi.add_user.
 */
package app.ui;

@SuppressWarnings("serial")
public class StateException extends Exception {
}
