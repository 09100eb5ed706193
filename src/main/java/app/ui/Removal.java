package app.ui;

/**
 * An item a sync found removed.
 */
public class Removal {

	private final FolderRef id;

	public Removal(FolderRef id) {
		this.id = id;
	}

	public FolderRef getId() {
		return id;
	}
}
