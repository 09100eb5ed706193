package app.ui;

import java.io.File;

/**
 * An I/O problem with one of a store's files; the file is kept so callers can tell which one failed.
 */
public class LookupException extends RuntimeException {
	private final File file;

	public LookupException(String message, Throwable cause, File file) {
		super(message, cause);
		this.file = file;
	}

	public LookupException(String message, File file) {
		super(message);
		this.file = file;
	}

	public LookupException(Throwable cause, File file) {
		super(file + ": " + cause, cause);
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
