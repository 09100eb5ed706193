package app.ui;

import java.util.List;

/**
 * The operations on the items of a shared folder.
 */
public class SharedFolderNodeOps {

	private final SharedFolderNode folder;

	public SharedFolderNodeOps(SharedFolderNode folder) {
		this.folder = folder;
	}

	/** The deletion of the items (references) selected in the folder. */
	public DeleteOperation delete(Progress progress, AccessMode mode, String reason, boolean keepVersions, List items) {
		return new DeleteOperation(folder, progress, items);
	}
}
