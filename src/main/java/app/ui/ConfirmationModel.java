package app.ui;

/**
 * Something the user is asked to confirm.
 */
public interface ConfirmationModel {
}
