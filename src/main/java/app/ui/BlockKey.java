/*
 * Names one block by its piece and slot; two keys are equal only when both match, and they print
 * as piece/slot.
 */
package app.ui;

/**
 * One of the 32 blocks of a piece.
 */
public class BlockKey {
	private final PieceKey piece;
	private final byte slot;

	public BlockKey(PieceKey piece, byte slot) {
		this.piece = piece;
		this.slot = slot;
	}

	public PieceKey getPiece() {
		return piece;
	}

	public byte getSlot() {
		return slot;
	}

	@Override
	public int hashCode() {
		// Mixes the slot into the piece hash: a piece hash of 10 and slot 3 give 313.
		return piece.hashCode() * 31 + slot;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BlockKey && ((BlockKey) obj).slot == slot && ((BlockKey) obj).piece.equals(piece);
	}

	@Override
	public String toString() {
		return piece + "/" + slot;
	}
}
