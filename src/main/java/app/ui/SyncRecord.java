package app.ui;

import java.nio.ByteBuffer;

/**
 * What a sync folder's database remembers of one path after it was last synced: the remote item it
 * went to and, for files, the local and remote state then.
 */
public abstract class SyncRecord {
	private FolderRef key;

	public FolderRef getKey() {
		return key;
	}

	public void setKey(FolderRef key) {
		this.key = key;
	}

	public abstract boolean isFolder();

	void write(ByteBuffer out) {
		out.put(isFolder() ? (byte) 1 : (byte) 0);
		out.put(key == null ? (byte) 0 : (byte) 1);
		if (key != null) {
			key.toBytes(out);
		}
	}

	static SyncRecord read(ByteBuffer in) {
		SyncRecord record = in.get() == 1 ? new FolderRecord() : new FileRecord();
		if (in.get() == 1) {
			record.key = FolderRef.read(in);
		}
		record.readFields(in);
		return record;
	}

	void readFields(ByteBuffer in) {
	}
}
