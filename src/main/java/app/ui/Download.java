package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches a folder of an entry shared for reading, with the records of what it holds.
 */
public class Download extends SyncJob {

	private final List records = new ArrayList();

	public Download(ReaderEntry entry, FolderRef folder) {
		super(entry.getOwnerId(), folder);
	}

	public Download() {
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest folder = (LoadRequest) t.getTargets()[0];
		records.clear();
		records.add(folder);
		for (Object key : folder.getChildStore().getChildKeys()) {
			records.add(t.load(folder.getChildEntry((FolderRef) key)));
		}
	}

	/** The folder's record and those of its children. */
	public List getRecords() {
		return records;
	}

	@Override
	public short getType() {
		return 288;
	}
}
