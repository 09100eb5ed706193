package app.ui;

/**
 * The content of a file as the local cache holds it at one stamp of the file: its length, its
 * modified time, and which ranges the cache holds. A snapshot of its own holds none; every range is
 * read from the source.
 */
public class CacheSnapshot {
	protected long fileLength;
	private final long sourceLength;
	private final long modified;
	private final long stamp;

	public CacheSnapshot(long fileLength, long sourceLength, long modified, long stamp) {
		this.fileLength = fileLength;
		this.sourceLength = sourceLength;
		this.modified = modified;
		this.stamp = stamp;
	}

	public long getFileLength() {
		return fileLength;
	}

	public long getSourceLength() {
		return sourceLength;
	}

	public long getModifiedTime() {
		return modified;
	}

	public long getStamp() {
		return stamp;
	}

	/** How many bytes the cache holds. */
	public long getCachedLength() {
		return 0;
	}

	/** 0 when the cache holds the bytes at offset, the length of the run the source serves, or -1 for all. */
	public long segmentAt(long offset) {
		return -1;
	}

	/** The length of the cached run at offset. */
	public long segmentLength(long offset) {
		return 0;
	}

	public int readAt(long offset, byte[] buffer, int off, int len) {
		return 0;
	}
}
