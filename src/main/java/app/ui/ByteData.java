package app.ui;

/**
 * Content handed to a cache as bytes.
 */
public class ByteData {
	private final byte[] bytes;

	public ByteData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
