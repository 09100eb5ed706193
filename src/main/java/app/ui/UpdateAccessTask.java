/*
 * A sync job that stores the given access setting on the share entry it targets.
 */
package app.ui;

/**
 * Stores who a shared file is open to.
 */
public class UpdateAccessTask extends SyncJob {

	private FileAccess access;

	public UpdateAccessTask(ShareEntry entry, FileAccess access) {
		super(entry.getOwnerId(), entry.getKey());
		this.access = access;
	}

	public UpdateAccessTask() {
	}

	/**
	 * The first target of the transaction is taken as the share entry.
	 */
	@Override
	protected void run(Transaction t) {
		((ShareEntry) t.getTargets()[0]).setAccess(access);
	}

	@Override
	public short getType() {
		return 271;
	}
}
