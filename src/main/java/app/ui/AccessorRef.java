package app.ui;

/**
 * The access entry of the current user on an item: the item's key and the rights granted there.
 */
public class AccessorRef {

	private final FolderRef id;
	private final String rights;

	public AccessorRef(FolderRef id, String rights) {
		this.id = id;
		this.rights = rights == null ? "" : rights;
	}

	public FolderRef getId() {
		return id;
	}

	/**
	 * Who may do what on the item: its owner changes the rights, its writers write, its readers
	 * read, and the group it is shared with writes.
	 */
	public AccessorPermissions[] getAccessors() throws Failure {
		Item item = QueryDispatcher.getInstance().getStore().findItem(id);
		if (item == null) {
			throw new Failure("no item " + id);
		}
		ChildrenRoot record = item.getBlocking(0).getItem();
		java.util.List list = new java.util.ArrayList();
		list.add(new AccessorPermissions(item.getParentKey(), true, true));
		if (record instanceof SharedFolder) {
			SharedFolder folder = (SharedFolder) record;
			for (Object user : folder.getWriters()) {
				list.add(new AccessorPermissions((FolderRef) user, true, false));
			}
			for (Object user : folder.getReaders()) {
				list.add(new AccessorPermissions((FolderRef) user, false, false));
			}
			if (folder.getGroupKey() != null) {
				list.add(new AccessorPermissions(folder.getGroupKey(), true, false));
			}
		}
		return (AccessorPermissions[]) list.toArray(new AccessorPermissions[list.size()]);
	}

	/** The name of the item the entry is on. */
	public String getLabel() {
		Item item = QueryDispatcher.getInstance().getStore().findItem(id);
		return item instanceof FileNode ? ((FileNode) item).getNameString() : id.toString();
	}

	public String getRights() {
		return rights;
	}

	public Permissions getRole() {
		return Permissions.fromRights(rights);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AccessorRef && ((AccessorRef) o).id.equals(id) && ((AccessorRef) o).rights.equals(rights);
	}

	@Override
	public int hashCode() {
		return id.hashCode() * 31 + rights.hashCode();
	}

	@Override
	public String toString() {
		return id + "[" + rights + "]";
	}
}
