package app.ui;

/**
 * What one accessor may do on an item: read always, write, and change the rights.
 */
public class AccessorPermissions {

	private final FolderRef id;
	private final boolean write;
	private final boolean change;

	public AccessorPermissions(FolderRef id, boolean write, boolean change) {
		this.id = id;
		this.write = write;
		this.change = change;
	}

	public FolderRef getId() {
		return id;
	}

	public boolean canWrite() {
		return write;
	}

	public boolean canChange() {
		return change;
	}
}
