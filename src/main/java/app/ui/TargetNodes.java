package app.ui;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uploads of local files and folders into folders of the storage, for pastes and drops.
 */
class TargetNodes {

	private static final Logger log = LoggerFactory.getLogger(TargetNodes.class);

	/** Uploads the file, or the folder with what it holds; false when something failed. */
	static boolean upload(DirectoryNode folder, File file) {
		FileExtensionSource name = new FileExtensionSource(FileExtensionSource.normalize(file.getName()));
		try {
			if (file.isDirectory()) {
				FileNode existing = folder.findChild(name);
				DirectoryNode child = existing instanceof DirectoryNode ? (DirectoryNode) existing : folder.createFolder(name.getName());
				boolean ok = true;
				File[] children = file.listFiles();
				for (File c : children == null ? new File[0] : children) {
					ok &= upload(child, c);
				}
				return ok;
			}
			folder.createFile(new FileKey(file), null, null, file.getParentFile().lastModified(), false);
			return true;
		} catch (IOException | StorageException | BackupException e) {
			log.warn("could not upload {}", file, e);
			return false;
		}
	}

	/** The path of the file inside the folder, with "/" between the names; null when outside it. */
	static String relativePath(File folder, File file) {
		String base = folder.getAbsolutePath() + File.separator;
		String path = file.getAbsolutePath();
		return path.startsWith(base) ? path.substring(base.length()).replace(File.separatorChar, '/') : null;
	}

	/** A new empty folder for the files a paste makes before uploading them. */
	static File tempDir() throws IOException {
		File dir = FileSystemHolder.getInstance().getCache().createTempFile("paste", "dir");
		dir.delete();
		dir.mkdirs();
		return dir;
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		file.delete();
	}
}
