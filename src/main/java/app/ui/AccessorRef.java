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
