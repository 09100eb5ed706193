/*
 * Wraps a 20-byte SHA-1 value, made from a range of bytes or read from a buffer, compared by
 * content and printed as hex.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

/**
 * A 20-byte SHA-1 content digest.
 */
public class Digest {
	public static final int LENGTH = 20;

	private final byte[] bytes;

	protected Digest(byte[] bytes) {
		this.bytes = bytes;
	}

	public static Digest of(byte[] data, int offset, int length) {
		return new Digest(sha1().digest(Arrays.copyOfRange(data, offset, offset + length)));
	}

	/**
	 * Returns a new MessageDigest on each call, so callers such as DigestBuilder never share
	 * hashing state.
	 */
	static MessageDigest sha1() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Digest fromBuffer(ByteBuffer buffer) {
		byte[] bytes = new byte[LENGTH];
		// Reads exactly LENGTH bytes; a buffer with fewer bytes remaining throws
		// BufferUnderflowException.
		buffer.get(bytes);
		return new Digest(bytes);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(bytes);
	}

	public byte[] getBytes() {
		return bytes.clone();
	}

	public short getShort() {
		// Gives the first two bytes as a big-endian number: bytes 0x12 and 0x34 give 0x1234, and a
		// one-byte array gives 0x1200.
		return (short) ((bytes[0] & 0xFF) << 8 | (bytes.length > 1 ? bytes[1] & 0xFF : 0));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(bytes);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Digest && Arrays.equals(bytes, ((Digest) obj).bytes);
	}

	@Override
	public String toString() {
		return Hex.toHexString(bytes);
	}
}
