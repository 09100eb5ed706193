package app.ui;

import java.io.File;

/**
 * The client's local folders: its data folder, and the local files named in it.
 */
public class FileSystem {
	private final File base;

	public FileSystem(File base) {
		this.base = base;
	}

	/** The settings of the local files. */
	public FolderSettings getConfig() {
		return FileSystemHolder.getInstance().getSettings();
	}

	public File getDataFolder() {
		return new File(base, "data");
	}

	/** The local file of that name (or path below the client's folder). */
	public File lookup(String name) {
		File f = new File(name);
		return f.isAbsolute() ? f : new File(base, name);
	}
}
