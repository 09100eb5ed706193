package app.ui;

import java.nio.ByteBuffer;

/**
 * Precedes the list of stored blocks (block type 13); no fields of its own.
 */
public class ListBlock extends AbstractBlock {

	public ListBlock() {
	}

	public ListBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 13;
	}
}
