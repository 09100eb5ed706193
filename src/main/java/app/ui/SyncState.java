package app.ui;

/**
 * The record of a group: its members' view of what is shared with it, synced as one state.
 */
public class SyncState extends LoadRequest {

	public SyncState() {
	}

	/** The record a sync of this state starts from: the state itself. */
	public FolderRef getRootId() {
		return getKey();
	}

	/** The user who made the group. */
	public FolderRef getOwnerKey() {
		return getOwnerId();
	}

	@Override
	public short getType() {
		return 24;
	}
}
