package app.ui;

/**
 * Lists a backup folder among the children of the registry folder again.
 */
public class BackupListRepair extends SyncJob {
	private final FolderRef folder;

	public BackupListRepair(FolderRef registry, BackupFolderInfo info) {
		super(new Asn1Reader(registry));
		this.folder = info.getKey();
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest registry = (LoadRequest) t.getTargets()[0];
		registry.addChild(new Asn1Reader(registry.getKey(), folder));
	}

	@Override
	public short getType() {
		return 292;
	}
}
