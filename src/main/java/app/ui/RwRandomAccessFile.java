package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * Read-write random access file of a store segment; opening creates the file when it is missing.
 */
public class RwRandomAccessFile extends RandomAccessFile {
	public RwRandomAccessFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}
}
