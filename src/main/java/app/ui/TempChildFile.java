package app.ui;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A local temp file shown read-only under another name, with the time it was last changed; the
 * file must be there.
 */
public class TempChildFile implements ChildFile {
	private final FileExtensionSource name;
	private final long lastModified;

	public TempChildFile(File file, String name, long lastModified) throws FileNotFoundException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		this.name = new FileExtensionSource(name);
		this.lastModified = lastModified;
	}

	public FileExtensionSource getName() {
		return name;
	}

	public boolean isFile() {
		return true;
	}

	public long getLastModified() {
		return lastModified;
	}

	public boolean isReadOnly() {
		return true;
	}
}
