package app.ui;

/**
 * What a query by key hands back: an item.
 */
public interface QueryContext {
}
