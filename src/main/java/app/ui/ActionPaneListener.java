package app.ui;

/**
 * Told about changes of the items it was added to.
 */
public interface ActionPaneListener {

	void onEvent(Item item, ChangeType type, Object data);
}
