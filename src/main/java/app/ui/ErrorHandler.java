package app.ui;

/**
 * Work handed to the window the user works in, once it is there.
 */
public interface ErrorHandler {

	void reportError(Dialog dialog);
}
