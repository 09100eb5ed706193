package app.ui;

/**
 * A stored file as the operations log keeps it: its key and its record as last read. A file the
 * drive deleted lies in the trash of its user, with the time of its deletion.
 */
public class FileElement {

	/** The record fields of an item in the trash: when it was deleted, and the folder it was in. */
	static final String DELETED = "deleted";
	static final String DELETED_FROM = "deletedFrom";

	private final FileNode node;
	private final ChildrenRoot record;

	public FileElement(FileNode node) {
		this(node, node.getRecord());
	}

	private FileElement(FileNode node, ChildrenRoot record) {
		this.node = node;
		this.record = record;
	}

	/** The key of the file. */
	public FolderRef getOwner() {
		return node.getKey();
	}

	/** The full key of the file the element stands for. */
	public Asn1Reader getSourceRef() {
		return node.getEntryObject();
	}

	/** The element as the storage service has it now; ElementNotFoundException when it is gone. */
	public FileElement refresh() throws ElementNotFoundException, Failure {
		ChildrenRoot current;
		try {
			current = ((ServiceConnection) QueryDispatcher.getInstance().getContext()).fetch(getSourceRef());
		} catch (DeletedFailure e) {
			throw new ElementNotFoundException(getOwner() + " is gone");
		}
		node.update(current);
		return new FileElement(node, current);
	}

	/** The folder the file is in: the trash while it is deleted. */
	public DirectoryNode getParent() {
		return (DirectoryNode) node.getServices().fetchByTokenPair(node.getParentKey(), record.getParentFolderKey());
	}

	public boolean isDeleted() {
		return record.get(DELETED) != null;
	}

	/** When the file went to the trash; 0 while it is not there. */
	public long getDeletionTime() {
		String deleted = record.get(DELETED);
		return deleted == null ? 0 : Long.parseLong(deleted);
	}

	/** The user whose trash holds the file. */
	public FolderRef getDeleteOwner() {
		return record.getOwnerId();
	}

	public FileExtensionSource getFileName() {
		return new FileExtensionSource(record.getNameString());
	}

	/** Puts the record into the trash: it leaves its folder, which it keeps for a restore. */
	static void moveToTrash(ChildrenRoot record, FolderRef trash) {
		record.set(DELETED_FROM, String.valueOf(record.getParentFolderKey()));
		record.set(DELETED, String.valueOf(Strings.now()));
		record.setParentFolderKey(trash);
	}

	@Override
	public String toString() {
		return record.getNameString() + " (" + getOwner() + (isDeleted() ? ", deleted" : "") + ")";
	}
}
