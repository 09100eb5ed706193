package app.ui;

import java.io.IOException;

/**
 * An entry of the virtual drive that shows an item of the storage: a folder (FolderNode2) or a
 * file (CloudFileContent).
 */
public abstract class AbstractItemFile implements FileView {

	protected final FileSystemContext stats;
	private final FileNode item;

	protected AbstractItemFile(FileSystemContext stats, FileNode item) {
		this.stats = stats;
		this.item = item;
	}

	protected FileNode getItem() {
		return item;
	}

	/** The key the back end keeps the item's open state (its temp files) under. */
	protected Asn1Reader openNode() {
		return getItem().getEntryObject();
	}

	/** A storage failure as the file system reports it. */
	static IOException toIoException(StorageException2 e) {
		return (IOException) new IOException(e.getMessage()).initCause(e);
	}

	public FileExtensionSource getName() {
		return getItem().getName();
	}

	public boolean isFile() {
		return !getItem().isFolder();
	}

	public long getLastModified() {
		return getItem().getModifiedTime();
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + getItem();
	}
}
