package app.ui;

/**
 * The record of a file or folder as a listing describes it: its name, the user or group it belongs
 * to, the item it is the record of, and the role of the current user on it.
 */
public interface Descriptor extends Target {

	FolderRef getKey();

	FolderRef getRef();

	/** The user or group the item belongs to. */
	FolderRef getFolder();

	FolderRef getOwnerId();

	Asn1Reader getRecord();

	FileExtensionSource getName();

	/** The described item itself, as its name and key show it. */
	Descriptor getNode();

	long getLastModifiedTime();

	boolean isDeleted();

	Permissions getRole() throws Failure;

	/** Whether loads of the item may be delivered to this record. */
	boolean isTarget();
}
