package app.ui;

/**
 * Called once when the client ends, after its main window closed.
 */
public interface ExitHandler {

	void onExit();
}
