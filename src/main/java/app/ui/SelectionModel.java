package app.ui;

/**
 * The choices a selection dialog offers.
 */
public interface SelectionModel {
}
