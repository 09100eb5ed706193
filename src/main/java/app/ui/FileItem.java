package app.ui;

/**
 * A reference to a file, folder, user or group.
 */
public class FileItem extends ItemReference {

	private final Object kind;

	public FileItem(FileNode node) {
		super(node.getEntryObject());
		this.kind = null;
	}

	/** The item of the key in the key space of the holder. */
	public FileItem(FileNode holder, FolderRef key) {
		super(new Asn1Reader(holder.getParentKey(), key));
		this.kind = null;
	}

	/** A reference to the item of a relation of that kind. */
	public FileItem(Object kind, Asn1Reader key) {
		super(key);
		this.kind = kind;
	}

	public Object getKind() {
		return kind;
	}
}
