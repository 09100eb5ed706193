package app.ui;

/**
 * Tells the listeners of items about their changes.
 */
public class ItemNotifier {

	public void notifyChange(FileNode item, ChangeType type, Object data) {
		item.fireEvent(type, data);
	}
}
