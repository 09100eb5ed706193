package app.ui;

import java.io.File;
import java.nio.file.Files;

/**
 * Local file helpers.
 */
public class FileUtil {
	/**
	 * Deletes a file, or a folder with all it holds; a link is removed, not followed.
	 */
	public static boolean delete(File file) {
		File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * True when the file exists with this length and modification time.
	 */
	public static boolean isUpToDate(File file, long length, long lastModified) {
		return file.isFile() && file.length() == length && file.lastModified() == lastModified;
	}

	/**
	 * True when child lies somewhere below parent.
	 */
	public static boolean isParent(File parent, File child) {
		for (File f = child.getAbsoluteFile().getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(parent.getAbsoluteFile())) {
				return true;
			}
		}
		return false;
	}
}
