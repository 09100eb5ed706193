package app.ui;

import java.nio.ByteBuffer;

/**
 * The 32-byte hash of a piece's plain content; under the content's key it gives the piece's own
 * key.
 */
public class PieceHash {
	private final byte[] hash;

	public PieceHash(byte[] hash) {
		this.hash = hash;
	}

	public static PieceHash fromBuffer(ByteBuffer buffer) {
		byte[] hash = new byte[32];
		buffer.get(hash);
		return new PieceHash(hash);
	}

	public void writeTo(ByteBuffer buffer) {
		buffer.put(hash);
	}

	public FileRef resolve(FileRef parent) throws HashException {
		ByteBuffer key = parent.encode(ByteBuffer.wrap(hash, 0, 16), new int[] { 0 });
		byte[] bytes = new byte[16];
		key.get(bytes);
		return new FileRef(bytes);
	}
}
