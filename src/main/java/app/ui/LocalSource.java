package app.ui;

import java.io.File;

/**
 * Content that is a local file.
 */
public interface LocalSource {
	File getFile();
}
