package app.ui;

import java.nio.ByteBuffer;

/**
 * One change in an index journal: an entry added or marked deleted, or removed, with the sequence
 * number of the change.
 */
public class JournalRecord {

	private final JournalEntry entry;
	private final boolean removal;
	private final int sequence;

	public JournalRecord(JournalEntry entry, boolean removal, int sequence) {
		this.entry = entry;
		this.removal = removal;
		this.sequence = sequence;
	}

	public JournalEntry getEntry() {
		return entry;
	}

	public boolean isRemoval() {
		return removal;
	}

	/** The stamp of the entry's name. */
	public long getStamp() {
		return entry.getStamp();
	}

	public int getSequence() {
		return sequence;
	}

	static JournalRecord read(ByteBuffer in) {
		FolderRef key = FolderRef.read(in);
		long stamp = in.getLong();
		byte flags = in.get();
		int sequence = in.getInt();
		return new JournalRecord(new JournalEntry(key, stamp, (flags & 1) != 0), (flags & 2) != 0, sequence);
	}

	void write(ByteBuffer out) {
		entry.getKey().toBytes(out);
		out.putLong(entry.getStamp());
		out.put((byte) ((entry.isDeleted() ? 1 : 0) | (removal ? 2 : 0)));
		out.putInt(sequence);
	}
}
