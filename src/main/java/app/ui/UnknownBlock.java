package app.ui;

import java.nio.ByteBuffer;

/**
 * A block of a type BlockFactory does not know; keeps its type and the rest of its bytes.
 */
public class UnknownBlock extends AbstractBlock {
	private final byte type;
	private final byte[] body;

	private UnknownBlock(byte type, byte[] body) {
		this.type = type;
		this.body = body;
	}

	public static UnknownBlock parse(ByteBuffer buffer) {
		byte type = buffer.get();
		byte[] body = new byte[buffer.remaining()];
		buffer.get(body);
		return new UnknownBlock(type, body);
	}

	@Override
	public byte getType() {
		return type;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		buffer.put(body);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tunknown body: " + body.length + " bytes\n";
	}
}
