package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The changes of an index not yet consolidated into its slots, in the order they were made.
 */
public class Journal extends Record {

	private final List records = new ArrayList();
	private int sequence;

	public Journal() {
	}

	public synchronized void add(FolderRef key, long stamp) {
		records.add(new JournalRecord(new JournalEntry(key, stamp, false), false, ++sequence));
	}

	public synchronized void remove(FolderRef key, long stamp) {
		records.add(new JournalRecord(new JournalEntry(key, stamp, false), true, ++sequence));
	}

	public synchronized void markDeleted(FolderRef key, long stamp) {
		records.add(new JournalRecord(new JournalEntry(key, stamp, true), false, ++sequence));
	}

	/**
	 * The latest record of each key changed after the stamp, newest first, so a later change hides
	 * an earlier one.
	 */
	public synchronized List entriesSince(byte[] stamp) {
		int since = Stamps.sequenceOf(stamp);
		List out = new ArrayList();
		List seen = new ArrayList();
		for (int i = records.size() - 1; i >= 0; i--) {
			JournalRecord r = (JournalRecord) records.get(i);
			if (r.getSequence() > since && !seen.contains(r.getEntry().getKey())) {
				seen.add(r.getEntry().getKey());
				out.add(r);
			}
		}
		return out;
	}

	/** The latest record of each key whose name sorts under the stamp. */
	public synchronized List entriesAt(long stamp) {
		List out = new ArrayList();
		for (Object o : entriesSince(Stamps.ORIGIN)) {
			if (((JournalRecord) o).getStamp() == stamp) {
				out.add(o);
			}
		}
		return out;
	}

	public synchronized int size() {
		return records.size();
	}

	public synchronized int getSequence() {
		return sequence;
	}

	/** Drops the changes made before the consolidation stamp. */
	public synchronized void trimTo(int consolidated) {
		records.removeIf(r -> ((JournalRecord) r).getSequence() <= consolidated);
	}

	/** Takes over the changes of the other journal made after the stamp. */
	public synchronized void merge(int after, Journal other) {
		for (Object o : other.entriesCopy()) {
			JournalRecord r = (JournalRecord) o;
			if (r.getSequence() > after && !records.contains(r)) {
				records.add(r);
			}
		}
		sequence = Math.max(sequence, other.getSequence());
		records.sort((a, b) -> Integer.compare(((JournalRecord) a).getSequence(), ((JournalRecord) b).getSequence()));
	}

	private synchronized List entriesCopy() {
		return new ArrayList(records);
	}

	public synchronized Journal duplicate() {
		Journal copy = new Journal();
		copy.records.addAll(records);
		copy.sequence = sequence;
		return copy;
	}

	@Override
	public short getType() {
		return 1202;
	}

	@Override
	public synchronized int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		sequence = in.getInt();
		int n = in.getInt();
		records.clear();
		for (int i = 0; i < n; i++) {
			records.add(JournalRecord.read(in));
		}
		return level + 1;
	}

	@Override
	public synchronized int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		out.putInt(sequence);
		out.putInt(records.size());
		for (Object o : records) {
			((JournalRecord) o).write(out);
		}
		return level + 1;
	}
}
