package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Who may do what: for one shared folder (its owner group, members and the owner's access), or, for
 * the session, the access entries of the current user on any item.
 */
public class AccessControl {

	private final SharedFolder folder;

	/** The access control of the session. */
	public AccessControl() {
		this(null);
	}

	public AccessControl(SharedFolder folder) {
		this.folder = folder;
	}

	/** The group the folder is shared with, or null. */
	public Handler getOwnerGroup() {
		FolderRef group = folder.getGroupKey();
		if (group == null) {
			return null;
		}
		return (Handler) QueryDispatcher.getInstance().fetchByTokenPair(group, group);
	}

	public boolean hasMembers() {
		return !folder.getReaders().isEmpty() || !folder.getWriters().isEmpty();
	}

	public boolean hasOwnerAccess() {
		return folder.getRights().contains("o");
	}

	/**
	 * The entry of the current user on the item, when access is granted right there (the owner's
	 * top folders, or a folder shared with readers, writers or a group); null when the item takes its
	 * access from its parent.
	 */
	public AccessorRef getEntry(FolderRef key) {
		Item item = QueryDispatcher.getInstance().getStore().findItem(key);
		if (item == null) {
			return null;
		}
		ChildrenRoot record = item.getBlocking(0).getItem();
		FolderRef parent = record.getParentFolderKey();
		boolean granted = record.get("readers") != null || record.get("writers") != null || record.get("group") != null
				|| parent == null || !parent.isValid() || parent.getElementType() == 11 || parent.getElementType() == 12;
		return granted ? new AccessorRef(key, record.getRights()) : null;
	}

	/** The rights of the entry that allow changing the item: write and owner. */
	public List getMatches(AccessorRef entry) {
		List matches = new ArrayList();
		if (entry.getRights().contains("w")) {
			matches.add(Permission.WRITE);
		}
		if (entry.getRights().contains("o")) {
			matches.add(Permission.EDIT_ELEMENT);
		}
		return matches;
	}
}
