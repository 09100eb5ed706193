package app.ui;

import java.nio.ByteBuffer;

/**
 * Base of the tagged-field records. On the wire a record is its short type followed by the fields
 * of each class level: a count byte, then per field an int size, an int tag and the body. A reader
 * matches fields by tag and skips the ones it does not know by their size.
 */
public abstract class Record implements Message {

	public abstract short getType();

	/**
	 * Reads the fields of this level; returns the number of levels read so far.
	 */
	public int readFields(ByteBuffer buffer) {
		return 0;
	}

	public int writeFields(ByteBuffer buffer) {
		return 0;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putShort(getType());
		writeFields(buffer);
	}

	/**
	 * Reads a record written by toBytes; the type is created by the registered PacketFactory.
	 */
	public static Record readRecord(ByteBuffer buffer) {
		short type = buffer.getShort();
		Message message = PacketFactory.createMessage(type);
		if (!(message instanceof Record))
			throw new IllegalArgumentException("Unknown record type " + type);
		message.readFields(buffer);
		return (Record) message;
	}

	/**
	 * Reserves the field count byte of a level; returns its position for endFields.
	 */
	protected int beginFields(ByteBuffer buffer) {
		int pos = buffer.position();
		buffer.put((byte) 0);
		return pos;
	}

	protected void endFields(ByteBuffer buffer, byte count, int pos, int level) {
		buffer.put(pos, count);
	}

	/**
	 * Writes the size placeholder and the tag; returns where the body starts.
	 */
	protected int beginField(ByteBuffer buffer, int tag) {
		buffer.putInt(0);
		buffer.putInt(tag);
		return buffer.position();
	}

	protected void endField(ByteBuffer buffer, int start) {
		buffer.putInt(start - 8, buffer.position() - start);
	}

	/**
	 * A field whose tag this level does not know: its body is passed over.
	 */
	protected void skipField(ByteBuffer buffer, int size, int tag, int level) {
		buffer.position(buffer.position() + size);
	}

	/**
	 * Leaves the buffer at the end of the field, however much of its body was read.
	 */
	protected void finishField(ByteBuffer buffer, int start, int size, int tag) {
		if (buffer.position() > start + size)
			throw new IllegalStateException("Field " + tag + " read past its size " + size);
		buffer.position(start + size);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + getType() + ")";
	}
}
