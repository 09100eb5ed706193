package app.ui;

/**
 * A file of the virtual drive whose content is a stored item.
 */
public class CloudFileContent extends AbstractItemFile implements WritableFile {

	public CloudFileContent(FileSystemContext stats, FileNode file) {
		super(stats, file);
	}

	public boolean isReadOnly() {
		try {
			return !getItem().hasWriteAccess();
		} catch (StorageException2 e) {
			return true;
		}
	}

	/** The stored file the content is of. */
	public SyncFile getCloudItem() {
		return (FileEntry) getItem();
	}

	/** At most length bytes of data from offset, in hex: "0a ff 10". */
	static String formatBytes(byte[] data, int offset, int length) {
		StringBuilder text = new StringBuilder();
		for (int i = offset; i < Math.min(data.length, offset + length); i++) {
			text.append(text.length() == 0 ? "" : " ").append(String.format("%02x", data[i] & 0xff));
		}
		return text.toString();
	}
}
