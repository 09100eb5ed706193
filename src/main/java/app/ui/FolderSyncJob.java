package app.ui;

/**
 * Takes a member folder out of its shared folder: the shared folder no longer lists it among its
 * entries; the member folder and its files stay.
 */
public class FolderSyncJob extends SyncJob {

	private Asn1Reader member;

	public FolderSyncJob(SharedFolder folder, Asn1Reader member) {
		super(folder.getOwnerId(), folder.getKey());
		this.member = member;
	}

	public FolderSyncJob() {
	}

	@Override
	protected void run(Transaction t) {
		SharedFolder folder = (SharedFolder) t.getTargets()[0];
		folder.removeEntry(member);
	}

	@Override
	public short getType() {
		return 286;
	}
}
