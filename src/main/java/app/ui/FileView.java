package app.ui;

/**
 * An entry of the virtual drive, a folder or a file, under the name the drive shows.
 */
public interface FileView {

	FileExtensionSource getName();

	boolean isFile();

	long getLastModified();

	boolean isReadOnly();
}
