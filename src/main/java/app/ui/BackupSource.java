/*
 * Serializes a backup's filter as a record with tagged fields: tag 1 holds the include list and
 * tag 2 the exclude list. readFields walks as many fields as the leading count byte gives and
 * skips unknown tags. readList picks RegexFilterConfig for entry type 1451 and plain FilterConfig
 * for any other type. writeFields writes both tags and passes the byte 2 to endFields.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The filter settings of a backup as they are stored: the include list (built-in and pattern
 * filters, a match excludes when the filter is inclusive) and the exclude list, checked first.
 */
public class BackupSource extends Record {
	private List includes;
	private List excludes;

	public BackupSource() {
		this(new ArrayList(), new ArrayList());
	}

	public BackupSource(List includes, List excludes) {
		this.includes = includes;
		this.excludes = excludes;
	}

	@Override
	public short getType() {
		return 1449;
	}

	public List getIncludes() {
		return includes;
	}

	public List getExcludes() {
		return excludes;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		// The count is a signed byte.
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int size = BinaryReader.readSize(in);
			int tag = in.getInt();
			// pos marks where the field's body starts; finishField gets it with the declared size
			// for every field, known or skipped.
			int pos = in.position();
			switch (tag) {
			case 1:
				includes = readList(in);
				break;
			case 2:
				excludes = readList(in);
				break;
			default:
				skipField(in, size, tag, level);
			}
			finishField(in, pos, size, tag);
		}
		return level + 1;
	}

	private static List readList(ByteBuffer in) {
		int n = BinaryReader.readCount(in);
		List list = new ArrayList(n);
		for (int i = 0; i < n; i++) {
			// Each list entry starts with a short type that chooses the config class before its
			// fields are read.
			short type = in.getShort();
			FilterConfig config = type == 1451 ? new RegexFilterConfig() : new FilterConfig();
			config.readFields(in);
			list.add(config);
		}
		return list;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		int pos = beginFields(out);
		int mark = beginField(out, 1);
		writeList(includes, out);
		endField(out, mark);
		mark = beginField(out, 2);
		writeList(excludes, out);
		endField(out, mark);
		endFields(out, (byte) 2, pos, level);
		return level + 1;
	}

	private static void writeList(List list, ByteBuffer out) {
		BinaryReader.writeCount(list.size(), out);
		for (Object config : list) {
			((FilterConfig) config).toBytes(out);
		}
	}
}
