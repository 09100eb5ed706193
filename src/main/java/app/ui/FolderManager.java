package app.ui;

/**
 * Hands out the containers of the storage service by the element type they keep.
 */
public class FolderManager {

	public FolderContainerI getFolder(byte elementType) {
		return () -> elementType;
	}
}
