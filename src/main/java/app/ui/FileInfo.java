package app.ui;

import java.io.File;

/**
 * What is known of local files.
 */
public class FileInfo {
	private final SourceEntry entry;
	private final long modified;
	private final FileRef locator;
	private final boolean trusted;
	private final FolderRef folderOverride;

	/** What a cached file knows of the file it serves: its content entry, modified time and locator. */
	public FileInfo(SourceEntry entry, long modified, FileRef locator, boolean trusted, FolderRef folderOverride) {
		this.entry = entry;
		this.modified = modified;
		this.locator = locator;
		this.trusted = trusted;
		this.folderOverride = folderOverride;
	}

	public SourceEntry getEntry() {
		return entry;
	}

	public long getModifiedTime() {
		return modified;
	}

	public FileRef getLocator() {
		return locator;
	}

	/** Content that needs no check before it is shown. */
	public boolean isTrusted() {
		return trusted;
	}

	/** The folder the file counts as in, when not its own; null otherwise. */
	public FolderRef getFolderOverride() {
		return folderOverride;
	}

	/**
	 * The folder's files with their sizes, one a line, for error reports.
	 */
	public static String describe(File dir) {
		StringBuilder text = new StringBuilder(dir.getAbsolutePath()).append(":\n");
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				text.append(f.getName()).append(f.isDirectory() ? "/" : " " + f.length()).append('\n');
			}
		}
		return text.toString();
	}
}
