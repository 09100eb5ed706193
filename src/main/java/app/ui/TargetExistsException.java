package app.ui;

import java.io.File;

/**
 * The target file already exists and may not be replaced.
 */
public class TargetExistsException extends Exception {
	public TargetExistsException(File file) {
		super("target exists: " + file);
	}
}
