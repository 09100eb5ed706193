package app.ui;

/**
 * What a new account is made of: its owner's name, e-mail address, top folder and folder kind.
 */
public class AccountData {

	private final OwnerInfo owner;
	private final EmailAddress email;
	private final Object rootFolder;
	private final byte folderType;

	public AccountData(OwnerInfo owner, EmailAddress email, Object rootFolder, byte folderType) {
		this.owner = owner;
		this.email = email;
		this.rootFolder = rootFolder;
		this.folderType = folderType;
	}

	public OwnerInfo getOwner() {
		return owner;
	}

	public EmailAddress getEmail() {
		return email;
	}

	public Object getRootFolder() {
		return rootFolder;
	}

	public byte getFolderType() {
		return folderType;
	}
}
