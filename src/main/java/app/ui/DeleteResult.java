package app.ui;

/**
 * What a deletion removes: the number of files, of other items (folders) and the bytes of the
 * files.
 */
public class DeleteResult {
	private long count;
	private long other;
	private long size;

	void addFile(long bytes) {
		count++;
		size += bytes;
	}

	void addOther() {
		other++;
	}

	void add(DeleteResult r) {
		count += r.count;
		other += r.other;
		size += r.size;
	}

	public long getCount() {
		return count;
	}

	public long getOther() {
		return other;
	}

	public long getSize() {
		return size;
	}
}
