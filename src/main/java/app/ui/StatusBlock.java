package app.ui;

import java.nio.ByteBuffer;

/**
 * Reports the status of the peer (block type 16); no fields of its own.
 */
public class StatusBlock extends AbstractBlock {

	public StatusBlock() {
	}

	public StatusBlock(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 16;
	}
}
