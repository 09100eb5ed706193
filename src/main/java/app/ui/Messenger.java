package app.ui;

/**
 * Where the messages of a client without windows go.
 */
public interface Messenger {

	void show(String message);

	void showTitled(String title, String message);
}
