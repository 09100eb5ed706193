package app.ui;

/**
 * A stored file as the virtual drive merges it: its element, and the context that names the user
 * or group it belongs to.
 */
public interface SyncFile {

	FileElement getFileElement() throws Failure;

	FileContext getContext();
}
