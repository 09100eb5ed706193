package app.ui;

import java.nio.ByteBuffer;

/**
 * Asks for the layout of a piece (block type 17); no fields of its own.
 */
public class LayoutRequestBlock extends AbstractBlock {

	public LayoutRequestBlock() {
	}

	public LayoutRequestBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 17;
	}
}
