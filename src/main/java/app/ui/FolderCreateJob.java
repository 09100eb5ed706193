/*
 * Creates a named folder under one folder inside a transaction and stamps it with the given
 * modified time. When parentModified is positive, the parent is stamped as well. The new folder's
 * key is kept as the job's result.
 */
package app.ui;

/**
 * Makes a folder of that name in a folder.
 */
public class FolderCreateJob extends SyncJob implements ResultJob {
	private final String name;
	private final long modified;
	private final long parentModified;
	private FolderRef result;

	public FolderCreateJob(DirectoryNode folder, String name, long modified, long parentModified) {
		super(folder.getEntryObject());
		this.name = name;
		this.modified = modified;
		this.parentModified = parentModified;
	}

	@Override
	protected void run(Transaction t) {
		LoadRequest parent = (LoadRequest) t.getTargets()[0];
		SharedFolder folder = new SharedFolder(parent, name);
		folder.setLastModifiedTime(modified);
		t.add(folder);
		parent.addChild(folder.getEntryObject());
		// Zero or a negative value leaves the parent's modified time as it was.
		if (parentModified > 0) {
			parent.setLastModifiedTime(parentModified);
		}
		result = folder.getKey();
	}

	public FolderRef getResultId() {
		return result;
	}

	@Override
	public short getType() {
		return 287;
	}
}
