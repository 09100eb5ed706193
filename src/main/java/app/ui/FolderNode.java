package app.ui;

/**
 * A container node that shows a folder of the storage service.
 */
public interface FolderNode extends ContainerNode {

	FileExtensionSource getName();

	/** The folder item it shows. */
	DirectoryNode getNativeFolder();

	/** The place of the folder in the load order of the views. */
	void setIndex(int index);

	/** Whether the folder is still loading; waits for its state. */
	boolean isBusy() throws InterruptedException;

	/** The navigation node of the section the folder is shown in. */
	FolderNode3 getStore();
}
