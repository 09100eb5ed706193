package app.ui;

/**
 * Tells the item of a key, and its listeners, about a change.
 */
public interface EventResolver {
	void notify(FolderRef key, ChangeType type, Object data);

	void fireEvent(FolderRef key, ChangeType type, Object data);
}
