/*
 * Holds a public key as a kind and its encoded bytes, and moves it in and out of a buffer; read
 * takes back exactly what toBytes puts.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;

/**
 * An asymmetric public key as it travels in a packet: format byte 1, a short key kind, a short
 * length, then the DER SubjectPublicKeyInfo.
 */
public class PublicKey {
	private final short kind;
	private final byte[] encoded;

	public PublicKey(short kind, byte[] encoded) {
		this.kind = kind;
		this.encoded = encoded;
	}

	public static PublicKey read(ByteBuffer buffer) {
		byte format = buffer.get();
		if (format != 1)
			throw new IllegalArgumentException("Unknown public key format " + format);
		short kind = buffer.getShort();
		// The length is read unsigned, so lengths up to 65535 come back whole rather than
		// negative.
		byte[] encoded = new byte[buffer.getShort() & 0xffff];
		buffer.get(encoded);
		return new PublicKey(kind, encoded);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) 1);
		buffer.putShort(kind);
		buffer.putShort((short) encoded.length);
		buffer.put(encoded);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PublicKey && ((PublicKey) o).kind == kind && Arrays.equals(((PublicKey) o).encoded, encoded);
	}

	@Override
	public int hashCode() {
		// Hashing only the bytes stays consistent with equals, which also compares the kind.
		return Arrays.hashCode(encoded);
	}

	@Override
	public String toString() {
		return "key " + Hex.toHexString(encoded, 0, Math.min(8, encoded.length)) + "...";
	}
}
