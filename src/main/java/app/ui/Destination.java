package app.ui;

import java.util.List;

/**
 * A user or a group: what items belong to. It holds its top folders and says whether the current
 * user may reach it.
 */
public class Destination extends DirectoryNode {

	public Destination(Asn1Reader key) {
		super(key);
	}

	protected Destination() {
	}

	@Override
	public boolean isRoot() {
		return true;
	}

	@Override
	public DirectoryNode getParent() {
		return null;
	}

	@Override
	public String getPath() {
		return "/" + getNameString();
	}

	/** A user other than the current one, whose shared folders are listed among the friends. */
	public boolean isFriendsFolder() {
		return getKey().getElementType() == 11 && !getKey().equals(QueryDispatcher.getSession().getUser());
	}

	@Override
	public boolean isAccessible() {
		return getAccess() != AccessLevel.NONE;
	}

	public AccessLevel getAccess() {
		switch (getRole()) {
		case OWNER:
			return AccessLevel.OWNER;
		case WRITER:
			return AccessLevel.WRITER;
		case READER:
			return AccessLevel.READER;
		default:
			return AccessLevel.NONE;
		}
	}

	/** The access the current user has here, as a label. */
	public NodeName getPermissions() {
		return new NodeName(getAccess().name().toLowerCase(java.util.Locale.ROOT));
	}

	/** The account name of the user, or the name of the group. */
	public OwnerInfo getAccountInfo() {
		return new OwnerInfo(getNameString());
	}

	/** Whether a link of that name may be put into this user's or group's space. */
	public boolean accepts(FileExtensionSource name) {
		return FileExtensionSource.isValid(name.getName()) && getRole().has(Permission.ADD_LINKS);
	}

	public boolean isSharedItem() {
		return !isOwnedByCurrentUser();
	}

	@Override
	public boolean canContain(FolderRef key) {
		return Capability.of(key.getElementType()) == Capability.FOLDER;
	}

	public List list(boolean includeHidden) {
		return getChildren(includeHidden);
	}

	public int getChildCount() {
		return countChildren();
	}

	/** The trash of a user; null for a group. */
	public TrashItem getTrashItem() {
		String trash = getFolderItem().get("trash");
		return trash == null ? null
				: (TrashItem) getServices().fetchByTokenPair(getKey(), new FolderRef((byte) 27, Long.parseLong(trash)));
	}
}
