package app.ui;

/**
 * A child of an indexed folder: its key, the stamp its name sorts under, and whether it is marked
 * deleted.
 */
public class JournalEntry {

	private final FolderRef key;
	private final long stamp;
	private final boolean deleted;

	public JournalEntry(FolderRef key, long stamp, boolean deleted) {
		this.key = key;
		this.stamp = stamp;
		this.deleted = deleted;
	}

	public FolderRef getKey() {
		return key;
	}

	public long getStamp() {
		return stamp;
	}

	public boolean isDeleted() {
		return deleted;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof JournalEntry && ((JournalEntry) o).key.equals(key) && ((JournalEntry) o).stamp == stamp
				&& ((JournalEntry) o).deleted == deleted;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public String toString() {
		return key + "@" + stamp + (deleted ? " (deleted)" : "");
	}
}
