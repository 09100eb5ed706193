package app.ui;

import java.io.InputStream;

/**
 * A file to import: its name, size, kind and content.
 */
public abstract class FileInfoBase {
	public abstract short getType();

	public abstract long getSize();

	public abstract String getName();

	public abstract boolean isDirectory();

	public abstract long lastModified();

	public abstract InputStream openStream();

	/** Frees what the import held. */
	public void dispose() {
	}
}
