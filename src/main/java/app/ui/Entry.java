package app.ui;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * One record of the data log. On disk: type byte, key length, data length, previous position of
 * the same hash chain (-1 ends it), a CRC32 of all but itself, then the key and the data.
 */
public abstract class Entry {
	static final byte VALUE = 1;
	static final byte COMPRESSED = 2;
	static final byte DELETION = 3;
	static final int HEADER_SIZE = 21;
	private static final int CRC_POS = 17;

	private final byte[] key;
	private final long prevPos;

	protected Entry(byte[] key, long prevPos) {
		this.key = key;
		this.prevPos = prevPos;
	}

	protected abstract byte getType();

	/**
	 * The bytes stored after the key.
	 */
	protected abstract byte[] getData();

	public abstract void updateStatistics(IndexHeader header);

	public byte[] getKey() {
		return key;
	}

	public boolean hasKey(byte[] other) {
		return Arrays.equals(key, other);
	}

	public long getPrevPos() {
		return prevPos;
	}

	/**
	 * Bytes the record takes on disk.
	 */
	public int getSerializedSize() {
		return HEADER_SIZE + key.length + getData().length;
	}

	/**
	 * Bytes of key and data the record holds.
	 */
	public int getRecordSize() {
		return key.length + getData().length;
	}

	public void write(LazyFileAccess access) throws IOException {
		byte[] data = getData();
		ByteBuffer buf = ByteBuffer.allocate(HEADER_SIZE + key.length + data.length);
		buf.put(getType()).putInt(key.length).putInt(data.length).putLong(prevPos).putInt(0).put(key).put(data);
		byte[] bytes = buf.array();
		buf.putInt(CRC_POS, checksum(bytes));
		access.write(bytes);
	}

	private static int checksum(byte[] record) {
		CRC32 crc = new CRC32();
		crc.update(record, 0, CRC_POS);
		crc.update(record, HEADER_SIZE, record.length - HEADER_SIZE);
		return (int) crc.getValue();
	}

	/**
	 * Reads the record at the access position, which must end before limit. A damaged header
	 * gives a CorruptionException; a damaged body a RecordReadException that knows the record's length.
	 */
	public static Entry read(LazyFileAccess access, long limit) throws IOException, CorruptionException, RecordReadException {
		long start = access.getFilePointer();
		byte[] head = new byte[HEADER_SIZE];
		access.readFully(head);
		ByteBuffer buf = ByteBuffer.wrap(head);
		byte type = buf.get();
		int keyLength = buf.getInt();
		int dataLength = buf.getInt();
		long prevPos = buf.getLong();
		int crc = buf.getInt();
		if (type < VALUE || type > DELETION || keyLength < 0 || dataLength < 0 || prevPos < -1
				|| (long) keyLength + dataLength > limit - start - HEADER_SIZE) {
			throw new CorruptionException("No record at " + start);
		}
		byte[] record = Arrays.copyOf(head, HEADER_SIZE + keyLength + dataLength);
		byte[] body = new byte[keyLength + dataLength];
		access.readFully(body);
		System.arraycopy(body, 0, record, HEADER_SIZE, body.length);
		if (checksum(record) != crc) {
			throw new RecordReadException("Checksum mismatch in record at " + start, record.length);
		}
		byte[] key = Arrays.copyOfRange(body, 0, keyLength);
		byte[] data = Arrays.copyOfRange(body, keyLength, body.length);
		switch (type) {
		case VALUE:
			return new ValueRecord(key, data, prevPos);
		case COMPRESSED:
			return CompressedValueRecord.fromStored(key, data, prevPos);
		default:
			return new DeletionRecord(key, prevPos);
		}
	}
}
