package app.ui;

import java.nio.ByteBuffer;

/**
 * Base of the wire messages with a byte type. The body starts with that type byte, so a reader
 * (BlockFactory.parse) can pick the class before decoding; each subclass then writes its fields
 * after the ones of its base, and reads them back in the same order.
 */
public abstract class Packet implements OutgoingMessage {

	protected Packet() {
	}

	protected Packet(ByteBuffer buffer) {
		byte type = buffer.get();
		if (type != getType())
			throw new IllegalArgumentException("Packet type " + type + " read as " + getClass().getSimpleName());
	}

	public abstract byte getType();

	public void toBytes(ByteBuffer buffer) {
		buffer.put(getType());
	}

	/**
	 * The type of the packet at the buffer's position, which is left where it was.
	 */
	public static byte readType(ByteBuffer buffer) {
		return buffer.get(buffer.position());
	}

	/**
	 * Hands a reply to the request it answers.
	 */
	public void applyTo(Object target) {
		throw new UnsupportedOperationException(getClass().getSimpleName() + " is not a reply");
	}

	public Channel getChannel() {
		return Channel.DEFAULT;
	}

	public MessagePart getPartType() {
		return MessagePart.SINGLE;
	}

	public byte getPartCount() {
		return 1;
	}

	public boolean isFirst() {
		return true;
	}

	public boolean isUrgent() {
		return false;
	}

	public boolean needsHandshake() {
		return false;
	}

	public boolean isReplyRequested() {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " (" + getType() + ")\n";
	}
}
