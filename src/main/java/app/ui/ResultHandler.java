package app.ui;

/**
 * Told the result of a named dialog.
 */
public interface ResultHandler {
}
