package app.ui;

import java.nio.ByteBuffer;

public class Buffers {
	/**
	 * The remaining bytes of the buffer, which is left unchanged.
	 */
	public static byte[] toArray(ByteBuffer buffer) {
		byte[] data = new byte[buffer.remaining()];
		buffer.duplicate().get(data);
		return data;
	}
}
