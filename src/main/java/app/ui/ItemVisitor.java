package app.ui;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

/**
 * Looks up one name of a selection in a target folder and hands what it finds there to the
 * matching callback: a free name, a file, or a folder. A name met twice in one run is dropped.
 */
public abstract class ItemVisitor {

	/** The names seen in this run; visitors of one run may share it. */
	protected Collection visited = new HashSet();

	/**
	 * Visits the name in the folder; false drops the element from the selection. A callback that
	 * answers true drops it too.
	 */
	public boolean visit(DirectoryNode user, FileExtensionSource handle)
			throws IOException, BackupException, InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
		if (!visited.add(handle)) {
			return false;
		}
		FileNode existing = user.findChild(handle);
		boolean drop;
		if (existing == null) {
			drop = visitHandle(user, handle);
		} else if (existing instanceof DirectoryNode) {
			drop = visitFolderRef(user, handle, existing.getKey());
		} else {
			drop = visitFile(user, handle, (Descriptor) existing.getRecord());
		}
		return !drop;
	}

	/** The name is free in the folder. */
	protected boolean visitHandle(DirectoryNode user, FileExtensionSource handle) {
		return false;
	}

	/** A file of that name is in the folder. */
	protected boolean visitFile(DirectoryNode user, FileExtensionSource handle, Descriptor file) {
		return false;
	}

	/** A folder of that name is in the folder. */
	protected boolean visitFolderRef(DirectoryNode user, FileExtensionSource handle, FolderRef ref) {
		return false;
	}

	protected abstract BrowseNode createFileNode(ContainerNode parent, FileExtensionSource handle);

	protected abstract BrowseNode createFolderNode(ContainerNode parent, FileExtensionSource handle);

	protected abstract Task createTask(FileExtensionSource handle, BrowseNode parent);

	protected Task createTask(FileExtensionSource handle, Descriptor file) {
		return new Task(handle, file.getRef(), file.getLastModifiedTime(), 0L, null, 0L, 0L, true);
	}

	protected Task createTask(FileExtensionSource handle, FolderRef ref) {
		return new Task(handle, ref, 0L, 0L, null, 0L, 0L, true);
	}
}
