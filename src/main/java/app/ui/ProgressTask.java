package app.ui;

/**
 * Work run in the background while a progress dialog is shown.
 */
public interface ProgressTask {

	void run() throws ActionException;
}
