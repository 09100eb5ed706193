package app.ui;

/**
 * An item added to a shared folder in a batch.
 */
public interface BatchItem {

	FolderRef getKey();
}
