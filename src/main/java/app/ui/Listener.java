package app.ui;

/**
 * Base of the callback interfaces that are not SWT listeners.
 */
public interface Listener {
}
