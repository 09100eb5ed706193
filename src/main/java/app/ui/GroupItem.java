/*
 * Represents a group as a read-only, folder-like destination for the current session. Membership,
 * user and session come from the session on each call, while the group's shared item list is
 * fetched by group key and owner key once and then cached.
 */
package app.ui;

public class GroupItem extends Destination implements GroupMember {

	public GroupItem(Asn1Reader join) {
		super(join);
	}

	public final boolean isMember() {
		return QueryDispatcher.getSession().isGroupMember(getKey());
	}

	public final SyncState getGroupEntry() {
		return (SyncState) super.getEntryItem();
	}

	@Override
	public Session2 getSession() {
		return QueryDispatcher.getSession();
	}

	private SharedItemList groupInfo;

	public SharedItemList getGroupInfo() {
		// Fetched on first use and reused afterwards; getDescription reads its item count text
		// from it.
		if (groupInfo == null) {
			groupInfo = (SharedItemList) getServices().fetchByTokenPair(getKey(), getOwnerKey());
		}
		return groupInfo;
	}

	/** The logged-in user, as a member of the group. */
	public FolderRef getUser() {
		return QueryDispatcher.getSession().getUserId();
	}

	public FolderRef getOwnerKey() {
		return getGroupEntry().getOwnerKey();
	}

	public String getDescription() throws StorageException2 {
		return getGroupInfo().getItemCountText();
	}

	public final String getGroupName() {
		return getNameString();
	}	

	@Override
	public final boolean isEditable() {
		return false;
	}

	/**
	 * Events are ignored; with no path, no child keys and canContain false, the group holds
	 * nothing through this node.
	 */
	@Override
	public final void onEvent(TreeNode item, EventKind what, FolderRef parent, String name) {
		// Ignore
	}

	@Override
	public final boolean canContain(FolderRef file) {
        return false;
    }

	@Override
	public final String getPath() {
		return null;
	}

	@Override
	public final FolderRef[] getChildKeys() {
		return null;
	}

	@Override
	public final boolean isFolder() {
		return true;
	}

	@Override
	public final BrowseLocation getItemType() {
		return BrowseLocation.GROUPS_GROUP;
	}

	@Override
	public final byte getTypeCode() {
		return 6;
	}

	@Override
	public LoadRequest getEntryItem() {
		return getGroupEntry();
	}


}
