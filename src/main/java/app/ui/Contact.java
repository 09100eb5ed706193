package app.ui;

/**
 * Another user who asked the logged-in user for something: to be friends, to join a group, or to
 * share a folder.
 */
public class Contact {

	private final FolderRef user;
	private final FolderRef target;
	private final String message;

	public Contact(FolderRef user, FolderRef target, String message) {
		this.user = user;
		this.target = target;
		this.message = message;
	}

	public FolderRef getUser() {
		return user;
	}

	public FolderRef getTarget() {
		return target;
	}

	public String getMessage() {
		return message;
	}

	/** The contact's own item, seen from the folder. */
	public Asn1Reader getItemFor(FolderRef folder) {
		return new Asn1Reader(user);
	}

	/** What the contact asked about: a group or folder, or the contact for a friend request. */
	public FolderRef getFolderFor(FolderRef folder) {
		return target;
	}
}
