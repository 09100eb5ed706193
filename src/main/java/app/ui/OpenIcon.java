package app.ui;

/**
 * The icon that opens an item: a folder is shown in the window.
 */
public class OpenIcon extends IconEntry {

	public OpenIcon(FileNodeBase view, int slot) {
		super(view, slot);
	}

	public Icon getIcon() {
		return new ResourceIcon("misc/open.png");
	}

	public void activate() {
		FileNode node = getView().getFileNode();
		if (node != null && node.isFolder()) {
			getView().getContext().getHost().getNavigator().navigateTo(node);
		}
	}
}
