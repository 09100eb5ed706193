package app.ui;

/**
 * Merges a copy the virtual drive wrote in place of a deleted file into that file: the original
 * takes the copy's content as its new version and comes back to the copy's name and folder; the
 * copy goes to the trash.
 */
public class FileMergeJob extends SyncJob {

	private final FolderRef trash;

	public FileMergeJob(Asn1Reader original, Asn1Reader copy, FolderRef trash) {
		super(original.getParentKeyRef(), new FolderRef[] { original.getKeyRef(), copy.getKeyRef() });
		this.trash = trash;
	}

	@Override
	protected void run(Transaction t) {
		ChildrenRoot original = t.getTargets()[0];
		ChildrenRoot copy = t.getTargets()[1];
		original.set("pieces", copy.get("pieces"));
		original.set("checksum", copy.get("checksum"));
		original.setSize(copy.getSize());
		original.setLastModifiedTime(copy.getLastModifiedTime());
		original.setNameString(copy.getNameString());
		original.setParentFolderKey(copy.getParentFolderKey());
		original.set(FileElement.DELETED, null);
		original.set(FileElement.DELETED_FROM, null);
		FileElement.moveToTrash(copy, trash);
	}

	@Override
	public short getType() {
		return 295;
	}
}
