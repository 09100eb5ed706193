package app.ui;

import java.nio.ByteBuffer;

/**
 * A block that closes what the block before it opened; applied to that block.
 */
public abstract class BaseEndBlock extends AbstractBlock {

	protected BaseEndBlock() {
	}

	protected BaseEndBlock(ByteBuffer buffer) {
		super(buffer);
	}
}
