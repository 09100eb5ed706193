package app.ui;

import java.nio.ByteBuffer;

/**
 * Tells the peer this side is ready for blocks (block type 4); no fields of its own.
 */
public class ReadyBlock extends AbstractBlock {

	public ReadyBlock() {
	}

	public ReadyBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 4;
	}
}
