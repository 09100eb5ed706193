package app.ui;

/**
 * Record holding a key's value.
 */
public class ValueRecord extends Entry {
	private final byte[] value;
	private boolean rewritten;

	public ValueRecord(byte[] key, byte[] value, long prevPos) {
		super(key, prevPos);
		this.value = value;
	}

	public byte[] getValue() {
		return value;
	}

	protected byte getType() {
		return VALUE;
	}

	protected byte[] getData() {
		return value;
	}

	/**
	 * Marks a record that compaction has copied to the end of the log.
	 */
	public void markRewritten() {
		rewritten = true;
	}

	public boolean isRewritten() {
		return rewritten;
	}

	/**
	 * A record linked to an earlier one of its hash chain also counts as a replacement.
	 */
	public void updateStatistics(IndexHeader header) {
		header.putCount++;
		header.addCount++;
		if (getPrevPos() != -1) {
			header.replaceCount++;
		}
	}
}
