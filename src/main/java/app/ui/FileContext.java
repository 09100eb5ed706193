package app.ui;

/**
 * The file whose content a cached file serves, at the stamp (version) it had when opened.
 */
public class FileContext {
	private final FileEntry entry;
	private final long stamp;

	public FileContext(FileEntry entry) {
		this.entry = entry;
		this.stamp = entry.getRecord().getVersion();
	}

	public Asn1Reader getFileRef() {
		return entry.getEntryObject();
	}

	public long getStamp() {
		return stamp;
	}

	public FileInfo getFileInfo() {
		return new FileInfo(entry, entry.getModifiedTime(), null, false, null);
	}

	public CacheSnapshot newSnapshot(long size) {
		return new CacheSnapshot(size, size, entry.getModifiedTime(), stamp);
	}

	/** The user or group the file belongs to. */
	public Destination getDestination() {
		return entry.getOwner();
	}

	/** The file itself, with its current stamp. */
	public FileEntry getContext() {
		return entry;
	}
}
