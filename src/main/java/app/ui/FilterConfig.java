/*
 * Stores one built-in backup filter's name, active flag, inclusive flag and type byte, and reads
 * and writes them as four tagged fields after the fields the base Record handles. copy builds a
 * new instance from the same four values, and getPattern always returns the empty string.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The stored form of one built-in filter of a backup: its name, whether it is active, whether a
 * match excludes (inclusive) and the filter type (1 hidden, 2 temp, 3 lock, 4 pattern, 5 system).
 */
public class FilterConfig extends Record {
	private String name;
	private boolean active;
	private boolean inclusive;
	private byte filterType;

	public FilterConfig() {
	}

	public FilterConfig(String name, boolean active, boolean inclusive, byte filterType) {
		this.name = name;
		this.active = active;
		this.inclusive = inclusive;
		this.filterType = filterType;
	}

	@Override
	public short getType() {
		return 1450;
	}

	/** The pattern the filter matches; the built-in filters have none of their own. */
	public String getPattern() {
		return "";
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isInclusive() {
		return inclusive;
	}

	public byte getFilterType() {
		return filterType;
	}

	public FilterConfig copy() {
		return new FilterConfig(name, active, inclusive, filterType);
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		// The field count is a signed byte, so the loop runs once per field the writer counted,
		// and a count above 127 would read as negative and run no times.
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			// Each field is a size, an int tag and a body; finishField gets the position after the
			// tag and the size, and unknown tags go to skipField.
			int size = BinaryReader.readSize(in);
			int tag = in.getInt();
			int pos = in.position();
			switch (tag) {
			case 1:
				name = BinaryReader.readString(in);
				break;
			case 2:
				active = BinaryReader.readBoolean(in);
				break;
			case 3:
				inclusive = BinaryReader.readBoolean(in);
				break;
			case 4:
				filterType = in.get();
				break;
			default:
				skipField(in, size, tag, level);
			}
			finishField(in, pos, size, tag);
		}
		// Returns one more than the base level, the same level writeFields returns.
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		int pos = beginFields(out);
		int mark = beginField(out, 1);
		BinaryReader.writeString(name, out);
		endField(out, mark);
		mark = beginField(out, 2);
		BinaryReader.writeBoolean(active, out);
		endField(out, mark);
		mark = beginField(out, 3);
		BinaryReader.writeBoolean(inclusive, out);
		endField(out, mark);
		mark = beginField(out, 4);
		out.put(filterType);
		endField(out, mark);
		// The count of 4 must match the four fields written above, since readFields loops that
		// many times.
		endFields(out, (byte) 4, pos, level);
		return level + 1;
	}

	@Override
	public String toString() {
		// For example, an active filter named "temp" shows as "temp (active)", and an inactive one
		// as just "temp".
		return name + (active ? " (active)" : "");
	}
}
