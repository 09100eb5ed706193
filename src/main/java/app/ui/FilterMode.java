package app.ui;

/**
 * What the last run of a backup or sync folder found to take along: the number of files and their
 * bytes ("files" and "bytes" of its record).
 */
public class FilterMode {
	private final int fileCount;
	private final long totalBytes;

	public FilterMode(int fileCount, long totalBytes) {
		this.fileCount = fileCount;
		this.totalBytes = totalBytes;
	}

	static FilterMode of(ChildrenRoot record) {
		String files = record.get("files");
		String bytes = record.get("bytes");
		return new FilterMode(files == null ? 0 : Integer.parseInt(files), bytes == null ? 0 : Long.parseLong(bytes));
	}

	public int getFileCount() {
		return fileCount;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public boolean isEmpty() {
		return fileCount == 0;
	}
}
