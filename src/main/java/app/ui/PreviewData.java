package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The preview of a file: the first bytes of its content, with the modified time they are of.
 */
public class PreviewData {
	public static final int MAX_SIZE = 64 * 1024;

	private final byte[] data;
	private final long modified;

	public PreviewData(byte[] data, long modified) {
		this.data = data.length > MAX_SIZE ? Arrays.copyOf(data, MAX_SIZE) : data;
		this.modified = modified;
	}

	public byte[] getData() {
		return data;
	}

	public long getModifiedTime() {
		return modified;
	}

	public static PreviewData read(ByteBuffer buf) {
		long modified = buf.getLong();
		byte[] data = new byte[BinaryReader.readCount(buf)];
		buf.get(data);
		return new PreviewData(data, modified);
	}

	public void toBytes(ByteBuffer buf) {
		buf.putLong(modified);
		BinaryReader.writeCount(data.length, buf);
		buf.put(data);
	}
}
