package app.ui;

/**
 * A restore the user sets up.
 */
public interface RestoreModel {
}
