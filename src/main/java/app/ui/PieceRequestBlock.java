package app.ui;

import java.nio.ByteBuffer;

/**
 * Asks for the blocks of the piece named before it (block type 10); no fields of its own.
 */
public class PieceRequestBlock extends AbstractBlock {

	public PieceRequestBlock() {
	}

	public PieceRequestBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 10;
	}
}
