package app.ui;

/**
 * The content of a popup.
 */
public interface PopupModel {
}
