package app.ui;

import java.nio.ByteBuffer;

/**
 * Asks for the list of stored blocks (block type 12); no fields of its own.
 */
public class ListRequestBlock extends AbstractBlock {

	public ListRequestBlock() {
	}

	public ListRequestBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 12;
	}
}
