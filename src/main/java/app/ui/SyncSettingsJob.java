package app.ui;

/**
 * Stores the sync options of a backup folder in its record: the owner whose client runs it; with
 * apply, this client takes the folder over (it is no longer passive).
 */
public class SyncSettingsJob extends SyncJob {
	private final SyncOptions options;
	private final boolean apply;

	public SyncSettingsJob(BackupFolderInfo folder, SyncOptions options, boolean apply) {
		super(folder.getEntryObject());
		this.options = options;
		this.apply = apply;
	}

	@Override
	protected void run(Transaction t) {
		ChildrenRoot record = t.getTargets()[0];
		FolderRef owner = options == null ? null : options.getOwnerFilter();
		record.set("runBy", owner == null ? null : owner.toString());
		if (apply) {
			record.set("passive", null);
		}
	}

	@Override
	public short getType() {
		return 293;
	}
}
