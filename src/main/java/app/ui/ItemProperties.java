package app.ui;

/**
 * The properties of an item as a dialog shows them.
 */
public interface ItemProperties {
}
