package app.ui;

/**
 * Checked exception with no message or cause.
 */
public class AccessException extends Exception {
}
