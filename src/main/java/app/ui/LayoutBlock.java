package app.ui;

import java.nio.ByteBuffer;

/**
 * Precedes the layout of a piece (block type 18); no fields of its own.
 */
public class LayoutBlock extends AbstractBlock {

	public LayoutBlock() {
	}

	public LayoutBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 18;
	}
}
