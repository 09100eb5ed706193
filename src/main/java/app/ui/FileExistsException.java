package app.ui;

import java.io.File;

/**
 * The target file already exists.
 */
public class FileExistsException extends Exception {
	public FileExistsException(File file) {
		super("file exists: " + file);
	}
}
