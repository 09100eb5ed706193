package app.ui;

/**
 * The result of a dialog the user answered.
 */
public interface Result {
}
