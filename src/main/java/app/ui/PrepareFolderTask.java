package app.ui;

/**
 * Readies a member folder for removal from its shared folder: it is disabled, so no sync runs on
 * it meanwhile.
 */
public class PrepareFolderTask extends SyncJob {

	public PrepareFolderTask(FileNode entry) throws BackupException {
		super(entry.getParentKey(), entry.getKey());
		if (entry.getKey().getElementType() != 30) {
			throw new BackupException(entry.getKey() + " is not a member folder");
		}
	}

	public PrepareFolderTask() {
	}

	@Override
	protected void run(Transaction t) {
		t.getTargets()[0].set("enabled", "0");
	}

	@Override
	public short getType() {
		return 285;
	}
}
