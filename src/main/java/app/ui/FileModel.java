package app.ui;

/**
 * An item as the dialogs that change it see it, loaded.
 */
public class FileModel {

	private final FileNode item;

	public FileModel(FileNode item) throws ActionException {
		try {
			this.item = item.waitUntilLoaded(item.getAccessTimeout());
		} catch (StorageException2 e) {
			throw new ActionException(e);
		}
	}

	public FileNode getItem() {
		return item;
	}
}
