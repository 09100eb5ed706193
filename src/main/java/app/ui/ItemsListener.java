package app.ui;

/**
 * Hears the items of a folder tree that changed since a stamp, with the stamp the tree has now,
 * and the problems met while asking for them.
 */
public interface ItemsListener {

	void forwardError(ErrorEvent event);

	void logDebug(InvalidArgumentException e);

	void setItems(FolderRef key, int stamp, StampedItem[] items);
}
