package app.ui;

import java.nio.ByteBuffer;

/**
 * The change stamps of index journals, as the bytes a visit starts from.
 */
public final class Stamps {

	/** Before every change: a visit from here sees all entries. */
	public static final byte[] ORIGIN = new byte[4];

	private Stamps() {
	}

	public static byte[] of(int sequence) {
		return ByteBuffer.allocate(4).putInt(sequence).array();
	}

	/** The sequence number of a stamp; null and empty stamps are the origin. */
	public static int sequenceOf(byte[] stamp) {
		return stamp == null || stamp.length < 4 ? 0 : ByteBuffer.wrap(stamp).getInt();
	}
}
