package app.ui;

/**
 * The filters a dialog lets the user choose from.
 */
public interface FilterModel {
}
