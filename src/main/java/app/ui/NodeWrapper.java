package app.ui;

/**
 * A temp file of the virtual drive as its folder lists it, under its name there.
 */
public class NodeWrapper implements FileView {
	private final FileExtensionSource name;
	private final TempFile file;

	public NodeWrapper(String name, TempFile file) {
		this.name = new FileExtensionSource(name);
		this.file = file;
	}

	public FileExtensionSource getName() {
		return name;
	}

	public boolean isFile() {
		return file.isFile();
	}

	public long getLastModified() {
		return file.getLastModified();
	}

	public boolean isReadOnly() {
		return file.isReadOnly();
	}
}
