package app.ui;

/**
 * The details of an item or error as a dialog shows them.
 */
public interface DetailsModel {
}
