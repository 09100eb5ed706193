package app.ui;

/**
 * Sees every read of a cached item.
 */
public interface ResultListener {

	void accept(Item item);
}
