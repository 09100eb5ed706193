package app.ui;

/**
 * A user: the current one or another. Its top folders are the home folder, the trash and the
 * devices list; for another user they are the folders shared with the current one.
 */
public class DefaultFolder extends Destination {

	public DefaultFolder(Asn1Reader key) {
		super(key);
	}

	protected DefaultFolder() {
	}

	@Override
	public byte getTypeCode() {
		return 5;
	}

	@Override
	public BrowseLocation getItemType() {
		return isFriendsFolder() ? BrowseLocation.FRIENDS_USER : BrowseLocation.MY_FILES_HOME;
	}

	public String getEmail() {
		return getFolderItem().get("email");
	}

	/** The user's home folder, My Files. */
	public SharedFolderNode getHomeFolder() {
		String home = getFolderItem().get("home");
		return home == null ? null
				: (SharedFolderNode) getServices().fetchByTokenPair(getKey(), new FolderRef((byte) 15, Long.parseLong(home)));
	}

	/** What the user wrote about himself, or null. */
	public InfoText getInfoText() {
		String text = getFolderItem().get("info");
		return text == null ? null : new InfoText(text);
	}

	public FolderRef getRef() {
		return getKey();
	}

	/** The full name the user gave, or null when none was given. */
	public OwnerInfo getOwnerInfo() {
		String name = getFolderItem().get("fullName");
		return name == null ? null : new OwnerInfo(name);
	}

	/** Whether the current user may see the node: own items always, others when shared. */
	public boolean canAccess(FileNode node) {
		try {
			return node.getRole() != Permissions.NONE;
		} catch (StorageException2 e) {
			return false;
		}
	}
}
