package app.ui;

/**
 * A folder of the storage as a link to it is made from.
 */
public class FolderLinkNode extends AbstractNode implements FolderNode {

	private final DirectoryNode folder;
	private int index;

	public FolderLinkNode(DirectoryNode folder) {
		super(folder);
		this.folder = folder;
	}

	public FileExtensionSource getName() {
		return folder.getName();
	}

	public DirectoryNode getNativeFolder() {
		return folder;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isBusy() {
		return !folder.isCached();
	}

	/** A link is made outside the navigation tree. */
	public FolderNode3 getStore() {
		return null;
	}
}
