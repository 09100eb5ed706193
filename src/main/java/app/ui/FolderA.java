package app.ui;

/**
 * An accessor of an access entry, named in the key space of the folder's owner.
 */
public class FolderA {

	private final FolderRef scope;
	private final FolderRef id;

	public FolderA(FolderRef scope, FolderRef id) {
		this.scope = scope;
		this.id = id;
	}

	public FolderRef getScope() {
		return scope;
	}

	public FolderRef getId() {
		return id;
	}
}
