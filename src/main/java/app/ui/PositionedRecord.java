package app.ui;

/**
 * A record together with its position in the data log.
 */
public class PositionedRecord {
	private final Entry entry;
	private final long pos;

	public PositionedRecord(Entry entry, long pos) {
		this.entry = entry;
		this.pos = pos;
	}

	public Entry getEntry() {
		return entry;
	}

	public long getPos() {
		return pos;
	}
}
