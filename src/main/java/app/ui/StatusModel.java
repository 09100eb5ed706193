package app.ui;

/**
 * A status shown to the user.
 */
public interface StatusModel {
}
