package app.ui;

import java.nio.ByteBuffer;

/**
 * A packet exchanged with the storage servers about content.
 */
public abstract class BaseMessage extends Packet {

	protected BaseMessage() {
	}

	protected BaseMessage(ByteBuffer buffer) {
		super(buffer);
	}

	public boolean isRegistration() {
		return false;
	}

	public boolean isValidated() {
		return true;
	}

	public MessageCategory getCategory() {
		return MessageCategory.PLAIN;
	}
}
