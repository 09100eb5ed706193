package app.ui;

import java.nio.ByteBuffer;

public abstract class BaseBlock extends Packet implements Block {

	protected BaseBlock() {
	}

	protected BaseBlock(ByteBuffer buffer) {
		super(buffer);
	}

	/**
	 * True for a block that names the piece the following blocks belong to.
	 */
	public boolean isIdentified() {
		return false;
	}
}
