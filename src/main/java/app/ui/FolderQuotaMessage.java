/*
 * Writes and parses a message carrying offset, count, length, flags, an optional label and a
 * sequence number, in a tagged-field format. The format is a one-byte field count, followed for
 * each field by a size, an int tag and the value. readFields matches fields by tag, so their order
 * does not matter. writeFields writes them in a fixed order and leaves out a null label.
 */
package app.ui;

import java.nio.ByteBuffer;

public class FolderQuotaMessage extends Message2 {
	public FolderQuotaMessage(long sequence, int flags, int length, int offset, int count, String label) {
		super(true);
		
		this.sequence = sequence;
		this.flags = flags;
		this.length = length;
		this.offset = offset;
		this.count = count;
		this.label = label;
	}
	
	@Override
	public short getType() {
		return 2973;
	}
	
	/**
	 * Empty instance for readFields to fill; fields keep their defaults (0 and a null label) until
	 * read.
	 */
	public FolderQuotaMessage() {}
	
	@Override
	public int readFields(ByteBuffer buffer) {
		int offset = super.readFields(buffer);
		
		// The count byte says how many tagged fields follow, each being a size, an int tag and
		// then the value.
		byte fields = buffer.get();
		for (int i = 0; i < fields; i++) {
			int size = BinaryReader.readSize(buffer);
			int encoded = buffer.getInt();
			// start is taken after the tag, at the first byte of the value.
			int start = buffer.position();
			
			// Fields are matched by tag, not by position. A field absent from the input leaves the
			// current value unchanged.
			switch (encoded) {
			case f_length:
				length = BinaryReader.readInt(buffer); 
				break;
			case f_flags:
				flags = BinaryReader.readInt(buffer); 
				break;
			case f_count:
				count = BinaryReader.readInt(buffer);
				break;
			case f_label:
				label = BinaryReader.readString(buffer); 
				break;
			case f_sequence:
				sequence = BinaryReader.readLong(buffer);
				break;
			case f_offset:
				// this. is needed because the local offset, returned by the superclass, shadows
				// the field.
				this.offset = BinaryReader.readInt(buffer); 
				break;
			default:
				// Unknown tags are passed to skipField together with their declared size.
				skipField(buffer, size, encoded, offset);
			}
			// finishField gets the start and declared size after every field, skipped ones included.
			finishField(buffer, start, size, encoded);
		}
		
		return offset+1;
	}
	
	@Override
	public int writeFields(ByteBuffer buffer) {
		int offset = super.writeFields(buffer);
		
		byte fields = 0;
		// The field count is known only at the end. endFields writes it using fields_offset.
		final int fields_offset = beginFields(buffer);
		
		int start;
		
		// fields is incremented just before each field is written, so it matches the buffer's
		// contents when endFields runs.
		fields++;
		start = beginField(buffer, f_offset);
		BinaryReader.writeInt(this.offset, buffer);
		endField(buffer, start);

		fields++;
		start = beginField(buffer, f_count);
		BinaryReader.writeInt(count, buffer);
		endField(buffer, start);

		fields++;
		start = beginField(buffer, f_length);
		BinaryReader.writeInt(length, buffer);
		endField(buffer, start);

		fields++;
		start = beginField(buffer, f_flags);
		BinaryReader.writeInt(flags, buffer);
		endField(buffer, start);

		// A null label is not written, so the count ends at 5 instead of 6 and a reader keeps its
		// own label value.
		if (label != null) {
			fields++;
			start = beginField(buffer, f_label);
			BinaryReader.writeString(label, buffer);
			endField(buffer, start);
		}

		fields++;
		start = beginField(buffer, f_sequence);
		BinaryReader.writeLong(sequence, buffer);
		endField(buffer, start);
	
		// After the last field, endFields receives the count, its reserved position and the
		// superclass offset.
		endFields(buffer, fields, fields_offset, offset);
		return offset+1;
	}
	
	private int flags;
	private int offset;
	private int length;
	private int count;
	private String label;
	private long sequence;
	
	/**
	 * Tag constants name each field on the wire; reader and writer must use the same values.
	 */
	private static final int f_sequence = 3599307;
	private static final int f_flags = 1411920567;
	private static final int f_label = 2022755108;
	private static final int f_length = 1043319785;
	private static final int f_offset = -596138538;
	private static final int f_count = -462491850;
}
