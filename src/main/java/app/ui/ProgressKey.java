package app.ui;

import java.io.File;

/**
 * The local file one upload reads, with the name the remote file gets, and the progress reporter
 * that watches it while it runs.
 */
public abstract class ProgressKey {
	private final File file;
	private volatile boolean disposed;

	protected ProgressKey(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	/** The name of the remote file. */
	public abstract String getName();

	public long getSize() {
		return file.length();
	}

	/** The upload no longer reads the file. */
	public void dispose() {
		disposed = true;
	}

	public boolean isDisposed() {
		return disposed;
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
