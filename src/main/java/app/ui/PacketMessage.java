package app.ui;

import java.nio.ByteBuffer;

/**
 * Carries a packet inside the block stream (block type 19); no fields of its own.
 */
public class PacketMessage extends AbstractBlock {

	public PacketMessage() {
	}

	public PacketMessage(ByteBuffer source) {
		super(source);
	}

	@Override
	public byte getType() {
		return 19;
	}
}
