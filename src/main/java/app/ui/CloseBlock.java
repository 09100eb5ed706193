package app.ui;

import java.nio.ByteBuffer;

/**
 * Closes a block connection (block type 5); no fields of its own.
 */
public class CloseBlock extends AbstractBlock {

	public CloseBlock() {
	}

	public CloseBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 5;
	}
}
