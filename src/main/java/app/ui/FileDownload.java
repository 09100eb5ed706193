package app.ui;

/**
 * Fetches a file of an entry shared for reading, with the key the entry gives for it.
 */
public class FileDownload extends SyncJob {

	private ChildrenRoot file;

	public FileDownload(ReaderEntry entry, FolderRef file, ReadKey readKey) {
		super(entry.getOwnerId(), new FolderRef[] { entry.getKey(), file });
	}

	public FileDownload() {
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest entry = (LoadRequest) t.getTargets()[0];
		ChildrenRoot record = t.getTargets()[1];
		if (!entry.includes(record.getKey()) && !record.getParentFolderKey().equals(entry.getKey())) {
			throw new StorageException2(record.getKey() + " is not in " + entry.getKey());
		}
		file = record;
	}

	/** The file's record as fetched. */
	public ChildrenRoot getFile() {
		return file;
	}

	@Override
	public short getType() {
		return 287;
	}
}
