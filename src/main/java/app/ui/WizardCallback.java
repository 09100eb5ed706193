package app.ui;

/**
 * Receives the errors a wizard model reports while it runs, often from a background thread.
 */
public interface WizardCallback {

	void report(ActionException error);
}
