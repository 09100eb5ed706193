/*
 * Index entry marking its key as removed. It carries no data and links to the previous position,
 * and each one counts once in the header's remove count.
 */
package app.ui;

/**
 * Record telling that its key was removed.
 */
public class DeletionRecord extends Entry {
	/**
	 * One shared empty array serves as the data of every deletion record.
	 */
	private static final byte[] NO_DATA = new byte[0];

	public DeletionRecord(byte[] key, long prevPos) {
		super(key, prevPos);
	}

	protected byte getType() {
		return DELETION;
	}

	protected byte[] getData() {
		return NO_DATA;
	}

	public void updateStatistics(IndexHeader header) {
		header.removeCount++;
	}
}
