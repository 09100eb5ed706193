package app.ui;

/**
 * The local source of an item's content.
 */
public interface ItemSource {

	long getSize();
}
