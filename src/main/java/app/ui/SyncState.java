package app.ui;

/**
 * The record of a group: its members' view of what is shared with it, synced as one state.
 */
public class SyncState extends SyncData {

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

	/** A reload of the state is a sync run of it, through the sync service. */
	@Override
	public void load(boolean fresh, ResponseListener listener) {
		AppContext.getSyncService().sync(this, listener);
	}

	@Override
	public short getType() {
		return 24;
	}
}
