package app.ui;

/**
 * Opens the selected item: a folder, user or group is shown in the window.
 */
public class OpenAction extends ToolItem2 {

	private FileNode getItem() {
		Object entity = getNode().getEntity();
		if (entity instanceof AbstractNode) {
			entity = ((AbstractNode) entity).getFileNode();
		}
		return entity instanceof FileNode ? (FileNode) entity : null;
	}

	@Override
	protected boolean isEnabled() {
		FileNode item = getItem();
		return item != null && item.isFolder();
	}

	@Override
	protected void execute(Node node, int operation) {
		FileNode item = getItem();
		NavigationController navigator = getContext().getNavigator();
		navigator.showFolder(item, null, navigator.getCurrentSection());
	}
}
