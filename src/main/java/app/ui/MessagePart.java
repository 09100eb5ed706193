package app.ui;

import java.nio.ByteBuffer;

/**
 * The part of a message a frame carries, two bytes in the header. ALTERNATE is marked by a header
 * flag instead.
 */
public class MessagePart {
	public static final MessagePart SINGLE = new MessagePart((short) 0);
	public static final MessagePart ALTERNATE = new MessagePart((short) -1);

	private final short index;

	public MessagePart(short index) {
		this.index = index;
	}

	public MessagePart(ByteBuffer buffer) {
		this(buffer.getShort());
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putShort(index);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MessagePart && ((MessagePart) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}

	@Override
	public String toString() {
		return this == ALTERNATE ? "alternate" : Short.toString(index);
	}
}
