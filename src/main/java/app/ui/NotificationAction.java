package app.ui;

/**
 * The mark of an item that has news: a click shows the item.
 */
public class NotificationAction extends IconEntry {

	public NotificationAction(FileNodeBase view, int slot) {
		super(view, slot);
	}

	public Icon getIcon() {
		return new ResourceIcon("perspective/notification_overlay.png");
	}

	public void activate() {
		FileNode node = getView().getFileNode();
		if (node != null) {
			getView().getContext().getHost().getNavigator().navigateTo(node.isFolder() ? node : node.getParent());
		}
	}
}
