package app.ui;

import java.nio.ByteBuffer;

/**
 * Opens a block connection (block type 2); no fields of its own.
 */
public class ConnectBlock extends AbstractBlock {

	public ConnectBlock() {
	}

	public ConnectBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 2;
	}
}
