package app.ui;

/**
 * A request of a contact as it is listed under a folder.
 */
public class RelationEntry {

	private final FolderRef folder;
	private final Contact contact;

	public RelationEntry(FolderRef folder, Contact contact) {
		this.folder = folder;
		this.contact = contact;
	}

	public FolderRef getFolder() {
		return folder;
	}

	public Contact getContact() {
		return contact;
	}
}
