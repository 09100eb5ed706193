package app.ui;

/**
 * A window that opens dialogs over itself.
 */
public interface DialogOwner {
}
