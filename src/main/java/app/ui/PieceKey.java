/*
 * Wraps a Digest so pieces can be compared, hashed and serialized by it. Equality, hash code, text
 * and byte form all come from the digest.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * Names a piece of content by the digest of its 32 blocks.
 */
public class PieceKey {
	private final Digest hash;

	public PieceKey(Digest hash) {
		this.hash = hash;
	}

	public static PieceKey fromBuffer(ByteBuffer buffer) {
		return new PieceKey(Digest.fromBuffer(buffer));
	}

	/**
	 * Writes the form that fromBuffer reads back.
	 */
	public void toBytes(ByteBuffer buffer) {
		hash.toBytes(buffer);
	}

	public Digest getHash() {
		return hash;
	}

	@Override
	public int hashCode() {
		return hash.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PieceKey && hash.equals(((PieceKey) obj).hash);
	}

	@Override
	public String toString() {
		return hash.toString();
	}
}
