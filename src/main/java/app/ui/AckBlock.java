package app.ui;

import java.nio.ByteBuffer;

/**
 * Acknowledges the block before it (block type 3); no fields of its own.
 */
public class AckBlock extends AbstractBlock {

	public AckBlock() {
	}

	public AckBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 3;
	}
}
