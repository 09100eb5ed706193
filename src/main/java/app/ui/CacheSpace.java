package app.ui;

import java.io.File;

/**
 * The room left for the local copies uploads keep in the client's data folder. An upload reserves
 * room first; when the disk is too full it is refused with ChecksumException and the reason is kept.
 */
public class CacheSpace {
	private final File folder;
	private volatile String message;

	public CacheSpace(File folder) {
		this.folder = folder;
	}

	/** Makes sure megabytes MiB are free. */
	public void reserve(int megabytes) throws ChecksumException {
		File dir = folder;
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		long free = dir == null ? Long.MAX_VALUE : dir.getUsableSpace();
		if (free < (long) megabytes * 1024 * 1024) {
			message = Messages.getString("BackupTask.LocalCacheFull");
			throw new ChecksumException(message);
		}
		message = null;
	}

	/** Why the last reservation was refused, or null. */
	public String getMessage() {
		return message;
	}
}
