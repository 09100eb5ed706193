package app.ui;

/**
 * Fetches a folder of an entry shared for reading, with the records of what it holds.
 */
public class Download extends SyncJob {

	public Download(ReaderEntry entry, FolderRef folder) {
		super(entry.getOwnerId(), folder);
	}

	public Download() {
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest folder = (LoadRequest) t.getTargets()[0];
		for (Object key : folder.getChildStore().getChildKeys()) {
			t.load(folder.getChildEntry((FolderRef) key));
		}
	}

	@Override
	public short getType() {
		return 288;
	}
}
