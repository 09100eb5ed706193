/*
 * Adds the regex flag and the pattern as one more field level on top of the FilterConfig fields,
 * written and read in tagged form.
 */
package app.ui;

import java.nio.ByteBuffer;

/**
 * The stored form of a pattern filter: a wildcard pattern, or a regular expression when regex is
 * set.
 */
public class RegexFilterConfig extends FilterConfig {
	private boolean regex;
	private String pattern;

	public RegexFilterConfig() {
	}

	public RegexFilterConfig(String name, boolean active, boolean inclusive, byte filterType, boolean regex,
			String pattern) {
		super(name, active, inclusive, filterType);
		this.regex = regex;
		this.pattern = pattern;
	}

	@Override
	public short getType() {
		return 1451;
	}

	public boolean isRegex() {
		return regex;
	}

	public String getPattern() {
		return pattern;
	}

	@Override
	public FilterConfig copy() {
		return new RegexFilterConfig(getName(), isActive(), isInclusive(), getFilterType(), regex, pattern);
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		// The level's field count comes first; each field then gives its size and tag before its
		// body.
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int size = BinaryReader.readSize(in);
			int tag = in.getInt();
			int pos = in.position();
			switch (tag) {
			case 1:
				regex = BinaryReader.readBoolean(in);
				break;
			case 2:
				pattern = BinaryReader.readString(in);
				break;
			default:
				// Unknown tags are passed over by their size, so a record that carries more fields
				// still reads.
				skipField(in, size, tag, level);
			}
			// Moves to the end of the field even when the body read fewer bytes than its size.
			finishField(in, pos, size, tag);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		int pos = beginFields(out);
		int mark = beginField(out, 1);
		BinaryReader.writeBoolean(regex, out);
		endField(out, mark);
		mark = beginField(out, 2);
		BinaryReader.writeString(pattern, out);
		endField(out, mark);
		// Writes the count of two into the byte that beginFields reserved.
		endFields(out, (byte) 2, pos, level);
		return level + 1;
	}
}
