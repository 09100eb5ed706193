package app.ui;

import java.nio.ByteBuffer;

/**
 * A packet exchanged with a device or the device server; signed and encrypted unless it says not.
 */
public abstract class ExtendedPacket extends Packet {

	protected ExtendedPacket() {
	}

	protected ExtendedPacket(ByteBuffer buffer) {
		super(buffer);
	}

	public Channel getCategory() {
		return getChannel();
	}

	public boolean isSigned() {
		return true;
	}

	public boolean isEncrypted() {
		return true;
	}
}
