package app.ui;

/**
 * A file as its preview shows it.
 */
public class PreviewModel {

	private final FileEntry file;

	public PreviewModel(FileEntry file) {
		this.file = file;
	}

	public FileEntry getFile() {
		return file;
	}
}
