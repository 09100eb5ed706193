package app.ui;

import java.util.List;

/**
 * The trash of a user: what was deleted, until it is purged.
 */
public class TrashItem extends SharedFolderNode {

	public TrashItem(Asn1Reader key) {
		super(key);
	}

	public FolderRef getRootRef() {
		return getKey();
	}

	@Override
	public BrowseLocation getFolderType() {
		return isOwnedByCurrentUser() ? BrowseLocation.MY_FILES_TRASH : BrowseLocation.GROUPS_TRASH;
	}

	public List listNodes(boolean includeHidden) {
		return getChildren(includeHidden);
	}

	public void setLoadTimeout(int timeoutMs) {
		setAccessTimeout(timeoutMs);
	}

	/** Deletes for good what is in the trash and came from the folder. */
	public void purge(Progress progress, DirectoryNode folder) {
		for (Object o : getChildren(true)) {
			FileNode node = (FileNode) o;
			if (node.belongsTo(folder)) {
				new DeleteItemsTask(node.getEntryObject()).execute();
			}
		}
	}

	/** Deletes for good what is in the trash. */
	public void purge(Progress progress) {
		for (Object o : getChildren(true)) {
			new DeleteItemsTask(((FileNode) o).getEntryObject()).execute();
		}
	}
}
