package app.ui;

import java.io.File;

/**
 * The client's local files: the base folder that holds its settings, data and caches. Main
 * installs it from the loader's roaming path.
 */
public class FileSystemHolder {
	private static volatile FileSystemHolder instance;

	private final File baseFolder;

	public FileSystemHolder(File baseFolder) {
		this.baseFolder = baseFolder;
	}

	static void install(FileSystemHolder holder) {
		instance = holder;
	}

	public static FileSystemHolder getInstance() {
		return instance;
	}

	public File getBaseFolder() {
		return baseFolder;
	}
}
