/*
 * Wraps a token with value equality and hex printing; derive hashes the token with SHA-256, so
 * repeated calls walk a chain of markers.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.util.encoders.Hex;

/**
 * A 16-byte token that marks what a signature covers; derive gives the next token of a chain.
 */
public class SignatureMarker {
	private final byte[] token;

	public SignatureMarker(byte[] token) {
		// Stored uncopied, so changing the array later changes this marker.
		this.token = token;
	}

	public SignatureMarker derive() {
		SHA256Digest digest = new SHA256Digest();
		digest.update(token, 0, token.length);
		byte[] hash = new byte[digest.getDigestSize()];
		digest.doFinal(hash, 0);
		// Keeps the first 16 of the 32 digest bytes, the length read expects.
		return new SignatureMarker(Arrays.copyOf(hash, 16));
	}

	public static SignatureMarker read(ByteBuffer buffer) {
		byte[] token = new byte[16];
		// Takes 16 bytes and advances the buffer; throws BufferUnderflowException when fewer
		// remain.
		buffer.get(token);
		return new SignatureMarker(token);
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put(token);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SignatureMarker && Arrays.equals(((SignatureMarker) o).token, token);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(token);
	}

	@Override
	public String toString() {
		return Hex.toHexString(token);
	}
}
