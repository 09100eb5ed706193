package app.ui;

/**
 * Makes a folder public: everybody may read it.
 */
public class MakePublicTask extends SyncJob {

	public MakePublicTask(FolderRef owner, SharedFolder folder) {
		super(owner, folder.getKey());
	}

	public MakePublicTask() {
	}

	@Override
	protected void run(Transaction t) {
		((SharedFolder) t.getTargets()[0]).set("public", "1");
	}

	@Override
	public short getType() {
		return 280;
	}
}
