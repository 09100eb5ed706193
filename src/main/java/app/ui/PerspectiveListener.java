package app.ui;

/**
 * Hears that the client's settings changed; the argument names the setting.
 */
public interface PerspectiveListener {
	void onChange(IllegalPerspective perspective);
}
