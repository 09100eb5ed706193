package app.ui;

/**
 * A folder as the dialogs about its content show it.
 */
public class DirectoryModel {

	private final DirectoryNode folder;

	public DirectoryModel(DirectoryNode folder) {
		this.folder = folder;
	}

	public DirectoryNode getFolder() {
		return folder;
	}
}
