package app.ui;

/**
 * The content of a sheet dialog.
 */
public interface SheetModel {
}
