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

	/** The folder of the client's temporary files. */
	public TempFolder getCache() {
		return new TempFolder(new File(baseFolder, "tmp"));
	}

	/** The client's local folders. */
	public FileSystem getFileSystem() {
		return new FileSystem(baseFolder);
	}

	private FolderSettings settings;

	/** The settings of the local files: the data path and the logged-in user. */
	public synchronized FolderSettings getSettings() {
		if (settings == null) {
			settings = new FolderSettings(baseFolder != null ? baseFolder : new File(System.getProperty("user.home")));
		}
		return settings;
	}
}
