package app.ui;

/**
 * Makes the entry of the virtual drive that shows a stored item.
 */
public final class NodeFactory {
	private NodeFactory() {
	}

	/** A folder for folders, users and groups; a file otherwise. */
	public static FileView create(FileSystemContext stats, FileNode node) {
		if (node instanceof DirectoryNode) {
			return new FolderNode2(stats, (DirectoryNode) node);
		}
		return new CloudFileContent(stats, node);
	}
}
