package app.ui;

import java.io.File;

import org.slf4j.Logger;

/**
 * Keeps pieces until they are uploaded: nothing is put out, and it is full only when the disk
 * is nearly full.
 */
public class FileUploadStore extends FileDiskStore {
	/** Disk space that is always left free. */
	private static final long MARGIN = 64L * 1024 * 1024;

	public FileUploadStore(Logger log, File dir, String name) {
		super(log, dir, name, Long.MAX_VALUE);
	}

	@Override
	protected boolean hasRoom(long need) {
		return root.getUsableSpace() - need > MARGIN;
	}
}
