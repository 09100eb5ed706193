package app.ui;

import java.nio.ByteBuffer;

/**
 * A consolidated page of an index: the key of its page record, the first name stamp it holds, and
 * the key its content is sealed with.
 */
public class Slot extends Record {

	private FolderRef key;
	private long stamp;
	private FileRef fileRef;

	public Slot() {
	}

	public Slot(FolderRef key, long stamp, FileRef fileRef) {
		this.key = key;
		this.stamp = stamp;
		this.fileRef = fileRef;
	}

	public FolderRef getKey() {
		return key;
	}

	public long getStamp() {
		return stamp;
	}

	public FileRef getFileRef() {
		return fileRef;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Slot && ((Slot) o).key.equals(key) && ((Slot) o).stamp == stamp;
	}

	@Override
	public int hashCode() {
		return key.hashCode();
	}

	@Override
	public short getType() {
		return 1201;
	}

	@Override
	public int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		key = FolderRef.read(in);
		stamp = in.getLong();
		if (in.get() == 1) {
			byte[] k = new byte[16];
			in.get(k);
			fileRef = new FileRef(k);
		}
		return level + 1;
	}

	@Override
	public int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		key.toBytes(out);
		out.putLong(stamp);
		out.put((byte) (fileRef == null ? 0 : 1));
		if (fileRef != null) {
			out.put(fileRef.getKey());
		}
		return level + 1;
	}
}
