package app.ui;

import java.io.File;

/**
 * How this platform treats local files: valid names, paths, and which files take part in sync
 * (fileExists), with the change callbacks of a watched folder.
 */
public interface FileFilter2 {

	String normalizeName(String name);

	boolean isCanonicalMismatch(File file);

	FilePath toPath(String systemPath);

	boolean fileExists(File file);

	boolean isReadOnly();

	boolean isValidName(String name);

	String sanitizeName(String name);

	void onFileCreated(File file);

	void onFileDeleted(File file);

	void onRefresh();

	void onFileModified(File file);

	int getPollInterval();
}
