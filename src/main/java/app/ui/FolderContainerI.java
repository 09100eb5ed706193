package app.ui;

/**
 * Where the storage service keeps the items of one element type, such as the users' own items.
 */
public interface FolderContainerI {

	byte getElementType();
}
