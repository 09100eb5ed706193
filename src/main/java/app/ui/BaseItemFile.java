package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * An entry of the virtual drive kept in a local file, opened on first use.
 */
public abstract class BaseItemFile {

	protected final FileSystemContext storage;
	protected final File file;
	private RandomAccessFile access;

	protected BaseItemFile(FileSystemContext storage, File file) {
		this.storage = storage;
		this.file = file;
	}

	protected synchronized RandomAccessFile getRandomAccessFile() throws FileNotFoundException {
		if (access == null) {
			access = openRandomAccessFile();
		}
		return access;
	}

	/** Closes the file opened by getRandomAccessFile; a later use opens it again. */
	protected synchronized void closeRandomAccessFile() throws IOException {
		if (access != null) {
			access.close();
			access = null;
		}
	}

	protected RandomAccessFile openRandomAccessFile() throws FileNotFoundException {
		return new RandomAccessFile(file, "r");
	}

	public long getLastModified() {
		return file.lastModified();
	}
}
