package app.ui;

import java.nio.ByteBuffer;

/**
 * Precedes the data of a piece (block type 11); no fields of its own.
 */
public class PieceDataBlock extends AbstractBlock {

	public PieceDataBlock() {
	}

	public PieceDataBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 11;
	}
}
