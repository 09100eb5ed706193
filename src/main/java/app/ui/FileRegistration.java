package app.ui;

/**
 * The record that registers a file as a member of an event.
 */
public class FileRegistration extends ChildrenRoot {

	public FileRegistration() {
	}

	/** The registered file. */
	public FolderRef getFile() {
		String file = get("file");
		return file == null ? null : FolderRef.valueOf(file);
	}

	@Override
	public short getType() {
		return 32;
	}
}
