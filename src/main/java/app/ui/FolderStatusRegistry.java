package app.ui;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local folders whose sync runs, each with what tells its state.
 */
public class FolderStatusRegistry {
	private final Map<File, FolderStatusProvider> folders = new ConcurrentHashMap<File, FolderStatusProvider>();

	public void register(File folder, FolderStatusProvider provider) {
		folders.put(folder, provider);
	}

	public void unregister(FolderStatusProvider provider) {
		folders.values().remove(provider);
	}

	/** The provider of the folder that holds the file, or null. */
	public FolderStatusProvider lookup(File file) {
		for (File f = file; f != null; f = f.getParentFile()) {
			FolderStatusProvider p = folders.get(f);
			if (p != null) {
				return p;
			}
		}
		return null;
	}
}
