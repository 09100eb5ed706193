package app.ui;

/**
 * A user a folder is shared with, as a row of the share dialog.
 */
public class ItemModel {

	private final FolderRef user;
	private final boolean writer;
	private boolean selected;

	public ItemModel(FolderRef user, boolean writer) {
		this.user = user;
		this.writer = writer;
	}

	public FolderRef getUser() {
		return user;
	}

	public String getName() {
		return ((FileNode) QueryDispatcher.getInstance().fetchByTokenPair(user, user)).waitUntilLoaded(0).getNameString();
	}

	public boolean isWriter() {
		return writer;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
