package app.ui;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * A path that was a file when last synced: its local size and time stamp then, and the version of
 * the remote content it matched (0 while nothing was uploaded yet).
 */
public class FileRecord extends SyncRecord {
	private long size;
	private long localTimestamp;
	private int version;

	@Override
	public boolean isFolder() {
		return false;
	}

	public void recordLocal(File file) {
		size = file.length();
		localTimestamp = file.lastModified();
	}

	public long getSize() {
		return size;
	}

	public long getLocalTimestamp() {
		return localTimestamp;
	}

	public boolean isLocallyChanged(File file) {
		return file.length() != size || file.lastModified() != localTimestamp;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isNew() {
		return version == 0;
	}

	/** Whether the remote content is another version than the one this record matched. */
	public boolean isChangedRemotely(Descriptor remote) {
		if (remote == null) {
			return !isNew();
		}
		return !(remote instanceof FileToken) || ((FileToken) remote).getVersion() != version;
	}

	/** The record now matches this remote version. */
	public void setContent(FileVersion remote) {
		version = remote.getVersion();
		setKey(remote.getKey());
	}

	@Override
	void write(ByteBuffer out) {
		super.write(out);
		out.putLong(size);
		out.putLong(localTimestamp);
		out.putInt(version);
	}

	@Override
	void readFields(ByteBuffer in) {
		size = in.getLong();
		localTimestamp = in.getLong();
		version = in.getInt();
	}

	@Override
	public String toString() {
		return "file " + getKey() + " v" + version + " (" + size + " bytes, " + localTimestamp + ")";
	}
}
