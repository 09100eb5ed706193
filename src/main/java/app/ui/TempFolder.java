package app.ui;

import java.io.File;
import java.io.IOException;

/**
 * The folder of the client's temporary files.
 */
public class TempFolder {

	private final File dir;

	public TempFolder(File dir) {
		this.dir = dir;
	}

	/** A new empty file whose name ends with the given name (keeping its extension). */
	public File createTempFile(String prefix, String name) throws IOException {
		dir.mkdirs();
		return File.createTempFile(prefix, "_" + name, dir);
	}
}
