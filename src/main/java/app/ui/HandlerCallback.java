package app.ui;

/**
 * Handles the links of a scheme.
 */
public interface HandlerCallback {

	void handle(String link);
}
