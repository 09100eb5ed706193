package app.ui;

/**
 * Shows errors in an error dialog, from any thread.
 */
public interface DialogOpener {

	void showAsync(ActionException msg);
}
