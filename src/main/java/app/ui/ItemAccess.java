package app.ui;

/**
 * What the user may do with an item.
 */
public class ItemAccess {

	private final FileNode item;

	public ItemAccess(FileNode item) {
		this.item = item;
	}

	/** Whether the user may read the item. */
	public boolean hasAccess() throws ApiException {
		return item != null && item.getRole() != Permissions.NONE;
	}
}
