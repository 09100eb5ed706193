package app.ui;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Hex;

/**
 * Static codec of the field values: big-endian ints and longs, counts and sizes as ints, booleans
 * as one byte, strings as an int length and UTF-8 bytes.
 */
public class BinaryReader {

	protected BinaryReader() {
	}

	public static boolean readBoolean(ByteBuffer buffer) {
		return buffer.get() != 0;
	}

	public static void writeBoolean(boolean value, ByteBuffer buffer) {
		buffer.put(value ? (byte) 1 : (byte) 0);
	}

	public static int readInt(ByteBuffer buffer) {
		return buffer.getInt();
	}

	public static void writeInt(int value, ByteBuffer buffer) {
		buffer.putInt(value);
	}

	public static long readLong(ByteBuffer buffer) {
		return buffer.getLong();
	}

	public static void writeLong(long value, ByteBuffer buffer) {
		buffer.putLong(value);
	}

	public static double readDouble(ByteBuffer buffer) {
		return buffer.getDouble();
	}

	public static void writeDouble(double value, ByteBuffer buffer) {
		buffer.putDouble(value);
	}

	public static int readCount(ByteBuffer buffer) {
		int count = buffer.getInt();
		if (count < 0 || count > buffer.remaining())
			throw new IllegalArgumentException("Bad element count " + count);
		return count;
	}

	public static void writeCount(int count, ByteBuffer buffer) {
		buffer.putInt(count);
	}

	/**
	 * The size of a tagged field, written by Record.endField.
	 */
	public static int readSize(ByteBuffer buffer) {
		int size = buffer.getInt();
		if (size < 0 || size > buffer.remaining() - 4)
			throw new IllegalArgumentException("Bad field size " + size);
		return size;
	}

	public static String readString(ByteBuffer buffer) {
		byte[] data = new byte[readCount(buffer)];
		buffer.get(data);
		return new String(data, StandardCharsets.UTF_8);
	}

	public static void writeString(String value, ByteBuffer buffer) {
		byte[] data = value.getBytes(StandardCharsets.UTF_8);
		buffer.putInt(data.length);
		buffer.put(data);
	}

	/**
	 * Seven bits a byte, low bits first; the high bit marks that more bytes follow.
	 */
	public static int readVarint(ByteBuffer buffer) {
		int value = 0;
		for (int shift = 0; shift < 35; shift += 7) {
			byte b = buffer.get();
			value |= (b & 0x7f) << shift;
			if ((b & 0x80) == 0)
				return value;
		}
		throw new IllegalArgumentException("Varint too long");
	}

	public static void writeVarint(int value, ByteBuffer buffer) {
		while ((value & ~0x7f) != 0) {
			buffer.put((byte) ((value & 0x7f) | 0x80));
			value >>>= 7;
		}
		buffer.put((byte) value);
	}

	public static byte[] encodeLong(long value) {
		return ByteBuffer.allocate(8).putLong(value).array();
	}

	public static byte[] fromHexString(String hex) {
		return Hex.decode(hex);
	}

	/**
	 * Hex of the buffer's first bytes up to its limit, at most max of them, for log lines.
	 */
	public static String dump(ByteBuffer buffer, int max) {
		ByteBuffer dup = buffer.duplicate();
		dup.position(0);
		byte[] data = new byte[Math.min(max, dup.limit())];
		dup.get(data);
		return Hex.toHexString(data) + (dup.limit() > max ? "..." : "");
	}
}
