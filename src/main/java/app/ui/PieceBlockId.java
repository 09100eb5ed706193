/*
 * Identifies one block by its piece number and its index in the piece. Value equality lets it
 * serve as a map or set key.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * A block of a piece: the piece's number and the block's index in it.
 */
public class PieceBlockId {
	private final long piece;
	private final int block;

	public PieceBlockId(long piece, int block) {
		this.piece = piece;
		this.block = block;
	}

	public static PieceBlockId read(ByteBuffer buffer) {
		return new PieceBlockId(buffer.getLong(), buffer.getInt());
	}

	/**
	 * Writes 12 bytes, the long and then the int, which is the order read expects.
	 */
	public void toBytes(ByteBuffer buffer) {
		buffer.putLong(piece);
		buffer.putInt(block);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PieceBlockId && ((PieceBlockId) o).piece == piece && ((PieceBlockId) o).block == block;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(piece) * 31 + block;
	}

	@Override
	public String toString() {
		// E.g. piece 7, block 3 gives "7/3".
		return piece + "/" + block;
	}
}
